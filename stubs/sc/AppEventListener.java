// Stand-in for a listener type that AppMain only declares (its field stays null).
package sc;

public interface AppEventListener {
}
