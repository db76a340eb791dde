/*
 * Decides whether a video can play at once or must be paid for first. exec resolves the paid id
 * the same way as the consume request and asks isPaidRequired about that id and the video's id. op
 * then reads the stored reply. The reply 99999 plays the video, directly or through a quality
 * dialog. Any other reply opens a charge dialog whose confirm button submits a ConsumeNPlay to the
 * dealer engine.
 */
package cn.ixletro.android.cmd.server;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.ixletro.android.activity.ICommonActivity;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.cmd.AbstractOp;
import cn.ixletro.android.cmd.CmdEngine;
import cn.ixletro.android.entity.JoyPayInfo;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.helper.Constants;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.ServerStub;

public class PlayPayVideo extends AbstractOp
{
    private static final long serialVersionUID = -6548589514098810253L;
    /**
     * Server reply written by exec; op compares it to 99999, so op relies on exec having run
     * first, or the comparison meets null and throws.
     */
    private String consumecode;
    /**
     * Replaced wholesale by retrInformation() when no static id exists; otherwise only paidId is
     * written into the current instance.
     */
    private JoyPayInfo payinfo = new JoyPayInfo();
    /**
     * Must be set before exec, which reads its id; op later reads its URLs and price.
     */
    public Video payvideo;
    @Override
    protected void exec() throws Exception
    {
        if(ServerStub.paidId==null)
        {
            payinfo=HelperFactory.getInstance().getCachedServerStub().retrInformation();
        }
        else
        {
            payinfo.paidId= ServerStub.paidId;    
        }
        // The resolved paid id and the video id go to the server; the returned string alone picks
        // op's branch.
        consumecode=HelperFactory.getInstance().getServerStub().isPaidRequired(payinfo.paidId, payvideo.getVideoid());
    }
    
    @Override
    protected void op() throws Exception
    {
        // Any other reply, including an empty one, falls through to the charge dialog.
        if (consumecode.equalsIgnoreCase("99999"))
        {
            ((ICommonActivity) activity).removeWindow();
            // 非 WiFi 且有多种清晰度时让用户选择清晰度
            if (Constants.IS_Multi_Version && !ServerStub.isWifiConnected(activity) && payvideo.getPlayurl_mp4_qv() != null) {
                // The choice is offered only when the qv URL exists. The hd and sm URLs are passed
                // on unchecked. The dialog lives on this activity, so the activity is finished
                // only when the dialog goes, after a choice or when it is left.
                new AlertDialog.Builder(activity)
                        .setTitle("清晰度选择")
                        .setMessage("请选择适合您的清晰度")
                        .setIcon(R.drawable.smallicon)
                        .setPositiveButton("高清版",
                                new DialogInterface.OnClickListener() {

                                    // Each of the three buttons plays one URL of the same video,
                                    // hd, qv or sm, and also hands payvideo to the player.
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                        HelperFactory
                                                .getInstance()
                                                .getNav()
                                                .playVideoinVideoView(
                                                        activity,
                                                        payvideo
                                                                .getPlayurl_mp4_hd(),
                                                        payvideo);
                                    }
                                })
                        .setNeutralButton("清晰版",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                        // The middle button plays the qv URL, the one the branch
                                        // condition has already checked for null.
                                        HelperFactory
                                                .getInstance()
                                                .getNav()
                                                .playVideoinVideoView(
                                                        activity,
                                                        payvideo
                                                                .getPlayurl_mp4_qv(),
                                                        payvideo);
                                    }
                                })
                        .setNegativeButton("流畅版",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                        // The negative button starts playback of the sm URL; it
                                        // does not cancel.
                                        HelperFactory
                                                .getInstance()
                                                .getNav()
                                                .playVideoinVideoView(
                                                        activity,
                                                        payvideo
                                                                .getPlayurl_mp4_sm(),
                                                        payvideo);
                                    }
                                }).show().setOnDismissListener(new DialogInterface.OnDismissListener() {

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        activity.finish();
                                    }
                                });
            } else {
                // On WiFi, or without multiple versions, the H.264 URL plays instead of any mp4
                // variant. The activity is finished before the player opens, yet still takes it
                // as its context.
                activity.finish();
                HelperFactory
                        .getInstance()
                        .getNav()
                        .playVideoinVideoView(
                                activity,
                                payvideo.getPlayurl264(),
                                payvideo);
            }

        } else
        {
            // The message embeds getJoyMoney(), the same value later passed on as ja, so the
            // amount shown matches the amount sent with the consume op.
            new AlertDialog.Builder(activity).setTitle("计费视频").setMessage("该视频为收费视频，收费" + payvideo.getJoyMoney() + "激动币，是否继续播放")
                    .setIcon(R.drawable.smallicon).setPositiveButton("播放", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            // The click handler only builds and submits the follow-up op; the
                            // consume work runs in the dealer engine, not here.
                            CmdEngine cmd = HelperFactory.getInstance().getDealer();
                            // Every field the next op needs is copied in before submit: the
                            // activity, the video id as tid, the price text as ja and the video
                            // itself.
                            ConsumeNPlay op = new ConsumeNPlay();
                            op.activity = activity;
                            op.tid = payvideo.getVideoid();
                            // getJoyMoney() must be non-null here, since its toString() becomes
                            // ja.
                            op.ja = payvideo.getJoyMoney().toString();
                            op.payvideo = payvideo;
                            cmd.submit(op);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            ((ICommonActivity) activity).removeWindow();
                            // Cancelling removes the window and finishes the activity without any
                            // request to the server.
                            activity.finish();
                        }
                    }).show();
        }
        
    }

}
