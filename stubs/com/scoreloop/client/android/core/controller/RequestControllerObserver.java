// Stand-in for the Scoreloop SDK: told when a request is answered or fails.
package com.scoreloop.client.android.core.controller;

public interface RequestControllerObserver {

	void requestControllerDidReceiveResponse(RequestController aRequestController);

	void requestControllerDidFail(RequestController aRequestController, Exception anException);
}
