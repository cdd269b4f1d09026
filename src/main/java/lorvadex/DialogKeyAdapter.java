/*
 * When the IPMI_SESSION debug flag is on, logs each typed character's code in hex, for example 'a'
 * as 0x61.
 */
package lorvadex;

import debug.DebugLog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DialogKeyAdapter extends KeyAdapter
{
    public final void keyTyped(KeyEvent e)
    {
        if (DebugLog.isEnabled(ConnectDialog.ipmiLogFlag))
        {
            DebugLog.printf("LorvaDexConnectDlg.formKeyTyped: 0x%x\n", Integer.valueOf(e.getKeyChar()));
        }
    }
}
