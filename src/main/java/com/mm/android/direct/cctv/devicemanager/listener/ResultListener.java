/*
 * Callback for operations that report codes, errors, string lists, index-of-size progress,
 * completion and cancellation.
 */
package com.mm.android.direct.cctv.devicemanager.listener;

import java.util.List;

public interface ResultListener {

	void onResult(int code, Object info);

	void onError(String error);

	void onListResult(List<String> list, String error);

	void onProgress(int index, int size);

	void onComplete();

	void onCancel();

	boolean isCancelled();
}
