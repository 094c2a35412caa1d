// Stand-in for the Scoreloop SDK: the callback that receives an answer or an error.
package com.scoreloop.client.android.core.model;

public interface Continuation<T> {

	void withValue(T value, Exception error);
}
