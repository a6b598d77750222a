// Stand-in for the task library's Task: an already finished task with a result or an exception.
package n8;

public class h_2<T> {
	private final T result;
	private final Exception exception;

	public h_2(T result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public h_2<T> d(e_2<T> listener) {
		if (exception == null) {
			listener.onSuccess(result);
		}
		return this;
	}

	public h_2<T> b(d_2 listener) {
		if (exception != null) {
			listener.onFailure(exception);
		}
		return this;
	}
}
