// Stand-in for the task library's success listener (HMS location).
package n8;

public interface e_2<T> {
	void onSuccess(T result);
}
