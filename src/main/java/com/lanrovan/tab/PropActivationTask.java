/*
 * Sends the request only if the network is up and the PropActivated flag is still 0. The work runs
 * in a separate TaskManager: an upload of the built request, then a response parse.
 * PropActivationListener sets the flag to 1 on success, so later runs skip the request.
 */
package com.lanrovan.tab;

import com.lanrovan.UserProfile;
import com.lanrovan.sync.BaseTask;
import com.lanrovan.sync.RequestXml;
import com.lanrovan.sync.ResponseParseTask;
import com.lanrovan.sync.TaskManager;
import com.lanrovan.sync.UploadTask;
import com.lanrovan.util.NetworkUtils;

/**
 * Sends a one-time activation request when the network is available.
 */
final class PropActivationTask extends BaseTask {

	@Override
	public final void execute() {
		boolean netAvailable = NetworkUtils.isNetworkAvailable();
		if (netAvailable) {
			long activated = UserProfile.getLongProperty("PropActivated", 0L);
			if (0 == activated) {
				// send activation request to server
				TaskManager m = new TaskManager(new PropActivationListener());
				UploadTask ut = new UploadTask();
				ut.setAnonymous();
				ut.setPayloadText(RequestXml.buildImeiRequest());
				m.addTask(ut);
				// The parse task is queued after the upload so that it handles the upload's
				// response.
				final ResponseParseTask pt = new ResponseParseTask();
				m.addTask(pt);
				m.start();
			}
		}
	}
	
	/**
	 * This task takes no argument.
	 */
	@Override
	public final void setArgument(Object argument) {
		// nothing to do here
	}
}
