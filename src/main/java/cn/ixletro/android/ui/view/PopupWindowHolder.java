package cn.ixletro.android.ui.view;

/** MySpinner's popup; the spinner's list is shown by SpinnerClickListener. */
class PopupWindowHolder {
}
