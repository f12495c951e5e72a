// Stand-in for the Cast framework's SessionProvider (not served here): the type of the extra
// session providers an OptionsProvider may list (the app lists none).
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
