// Stand-in for the Scoreloop SDK: a request whose outcome goes to its observer.
package com.scoreloop.client.android.core.controller;

public class RequestController {

	protected final RequestControllerObserver mObserver;

	public RequestController(RequestControllerObserver observer) {
		mObserver = observer;
	}
}
