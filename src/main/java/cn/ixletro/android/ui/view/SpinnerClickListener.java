/*
 * On a tap it lists each spinner item's label in a dialog. A pick stores the index, shows that
 * label on the spinner and tells the spinner's item listener, if there is one, with the index as
 * both position and id. Each item is a String array whose entry at index 1 is the label.
 */
package cn.ixletro.android.ui.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/** Shows MySpinner's items (label at index 1) and takes the one picked. */
class SpinnerClickListener implements View.OnClickListener {
	private final MySpinner spinner;

	SpinnerClickListener(MySpinner spinner) {
		this.spinner = spinner;
	}

	public void onClick(View v) {
		// With no items, no dialog is shown.
		if (spinner.items == null) {
			return;
		}
		String[] labels = new String[spinner.items.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = ((String[]) spinner.items.get(i))[1];
		}
		new AlertDialog.Builder(spinner.context).setItems(labels, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				spinner.selectPos = which;
				spinner.setText(((String[]) spinner.items.get(which))[1]);
				if (spinner.itemSelectedListener != null) {
					spinner.itemSelectedListener.onItemSelected(null, spinner, which, which);
				}
			}
		}).show();
	}
}
