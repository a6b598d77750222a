// Stand-in for Huawei's task library's success listener (HMS location).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
	void onSuccess(T result);
}
