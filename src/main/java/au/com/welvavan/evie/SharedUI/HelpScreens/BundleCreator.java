/*
 * Rebuilds standard help page bundles from a Parcel and allocates typed arrays of them for
 * Android's Parcelable machinery; each public entry point hands off to a helper.
 */
package au.com.welvavan.evie.SharedUI.HelpScreens;

import android.os.Parcel;
import android.os.Parcelable;

class BundleCreator implements Parcelable.Creator
{
	@Override
	public HelpScreenFragment$StandardHelpScreenFragmentBundle createFromParcel(Parcel source)
	{
		return createBundle(source);
	}

	@Override
	public HelpScreenFragment$StandardHelpScreenFragmentBundle[] newArray(int size) {
		return createBundleArray(size);
	}

	public HelpScreenFragment$StandardHelpScreenFragmentBundle createBundle(Parcel source) {
		// The Parcel must hold the fields in the order the bundle's writeToParcel wrote them.
		return new HelpScreenFragment$StandardHelpScreenFragmentBundle(source);
	}

	public HelpScreenFragment$StandardHelpScreenFragmentBundle[] createBundleArray(int size) {
		// Every array slot starts null, and the caller fills them.
		return new HelpScreenFragment$StandardHelpScreenFragmentBundle[size];
	}
}
