// Stand-in for an obfuscated listener type that AppMain only declares (its field stays null).
package sc;

public interface d_2 {
}
