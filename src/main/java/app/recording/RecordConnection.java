package app.recording;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * A VideoStreamPlayer's connection to RecordService. Once connected, the player keeps the service's
 * Messenger and registers its reply Messenger as a client (message 1, as unbindRecordService
 * removes it with message 2); bound tells whether recording messages can be sent.
 */
public final class RecordConnection implements ServiceConnection {
    public final Object owner;
    public boolean bound;

    public RecordConnection(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        VideoStreamPlayer player = (VideoStreamPlayer) this.owner;
        player.serviceMessenger = new Messenger(service);
        Message msg = Message.obtain(null, 1);
        msg.replyTo = player.replyMessenger;
        try {
            player.serviceMessenger.send(msg);
            this.bound = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ((VideoStreamPlayer) this.owner).serviceMessenger = null;
        this.bound = false;
    }
}
