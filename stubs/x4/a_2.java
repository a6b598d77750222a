// Stand-in for Google Play services' Api type (a client's API token).
package x4;

public class a_2 {
}
