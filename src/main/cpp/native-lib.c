/* native-lib: the library AppMain loads at start. Nothing in the app calls a native method. */
