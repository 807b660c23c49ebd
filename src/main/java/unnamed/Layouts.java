/*
 * main is only an alias: it holds the same id as R.layout.mdm_splash, so both name one layout.
 */
package unnamed;

import com.PelnoZo.R;

/**
 * Layout ids of com.torlazo.hpe.ui.MainActivity (the push client's own screen, opened by
 * nothing). It has no layout of its own and shows the plain splash layout.
 */
public final class Layouts {
	public static final int main = R.layout.mdm_splash;
}
