// Stand-in for Huawei's task library's failure listener (HMS location).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
	void onFailure(Exception e);
}
