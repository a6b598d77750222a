// Stand-in for the ads SDK's ad error (type only).
package y3;

public class a_2 {
}
