/*
 * Reports whether the device has a usable network by asking the system ConnectivityManager, using
 * the Context given at construction.
 */
package com.belnodor.imagehider.tech;

import android.content.Context;
import android.net.ConnectivityManager;

public class ConnectionCheck {
	
	Context context;
	
	public ConnectionCheck(Context context) {
		this.context = context;
	}

	/**
	 * 
	 * @return it will return true if Internet connection is Available
	 */
	public boolean isConnectionAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
        
           // True only when an active network exists and it reports itself both available and
           // connected; with no active network the info is null and the result is false.
           if(connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected())
        	  return true;
           else
        	   return false;
	}

}
