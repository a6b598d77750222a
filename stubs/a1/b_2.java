// Stand-in for the obfuscated Application base class of AppMain: hands on to androidx.multidex's MultiDexApplication.
package a1;

public class b_2 extends androidx.multidex.MultiDexApplication {
}
