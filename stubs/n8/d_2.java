// Stand-in for the task library's failure listener (HMS location).
package n8;

public interface d_2 {
	void onFailure(Exception e);
}
