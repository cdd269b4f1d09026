package lorvadex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Only logs typed keys, in hex, when IPMI_SESSION is on; 'a' logs 0x61.
 */
final class DialogKeyAdapter extends KeyAdapter
{
    private ConnectDialog dialog;

    DialogKeyAdapter(ConnectDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    public final void keyTyped(KeyEvent e)
    {
        if (DebugLog.instance.isEnabled(ConnectDialog.ipmiLogFlag))
        {
            DebugLog.instance.logf("LorvaDexConnectDlg.formKeyTyped: 0x%x\n", Integer.valueOf(e.getKeyChar()));
        }
    }
}
