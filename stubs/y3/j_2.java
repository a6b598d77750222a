// Stand-in for the ads SDK's load error, the answer of every load here.
package y3;

public class j_2 extends a_2 {
}
