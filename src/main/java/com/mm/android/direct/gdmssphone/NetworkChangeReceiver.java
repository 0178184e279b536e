/*
 * Forwards every broadcast it receives, whatever its action, to one optional listener without
 * passing the intent on; with no listener set, the broadcast is ignored.
 */
package com.mm.android.direct.gdmssphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver{
	
	public interface NetworkChangeListener{
		void onNetworkChanged();
	}
	
	private NetworkChangeListener listener;
	
	public void setListener(NetworkChangeListener listener) {
		this.listener = listener;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
		if (listener != null) {
			listener.onNetworkChanged();
		}
    }

}
