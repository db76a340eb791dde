/*
 * Asks the server stub to consume for a video. exec takes the paid id from the static
 * ServerStub.paidId when set, or else replaces payinfo with the cached stub's retrInformation().
 * It then passes ct, ja, cd, that id and tid to joyConsume and keeps the reply in consumecode.
 */
package cn.ixletro.android.cmd.server;

import cn.ixletro.android.cmd.AbstractOp;
import cn.ixletro.android.entity.JoyPayInfo;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.ServerStub;

public abstract class JoyConsume extends AbstractOp
{
    private static final long serialVersionUID = -2880831255525367598L;
    private String cd = "100001";
    private JoyPayInfo payinfo = new JoyPayInfo();
    private String ct = "100001";
    /**
     * tid and ja are public so the caller can fill them before exec runs.
     */
    public String consumecode;
    public String tid;
    public String ja;

    @Override
    protected void exec() throws Exception
    {
        if (ServerStub.paidId == null)
        {
            payinfo = HelperFactory.getInstance().getCachedServerStub().retrInformation();
        } else
        {
            payinfo.paidId = ServerStub.paidId;
        }
        consumecode =
                HelperFactory.getInstance().getServerStub().joyConsume(ct, ja, cd, payinfo.paidId, tid);
    }

}
