/*
 * Reports whether the device has a usable network by asking the ConnectivityManager for its active
 * network.
 */
package com.meldemex.commworld.manager;

import android.content.Context;
import android.net.ConnectivityManager;

public class connectionManager {
	
	
	static public boolean checkInternetConnection(Context context) {

		 ConnectivityManager con_manager =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		 
		 // True only when an active network exists, is available and is connected; no active
		 // network (null) gives false.
		 if (con_manager.getActiveNetworkInfo() != null
				    && con_manager.getActiveNetworkInfo().isAvailable()
				            && con_manager.getActiveNetworkInfo().isConnected()){
				        return true;
				    }else{
				        return false;
				    }
	        
	}
	
}
