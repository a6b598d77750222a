// Stand-in for the ads SDK's initialization status (type only).
package e4;

public interface b_2 {
}
