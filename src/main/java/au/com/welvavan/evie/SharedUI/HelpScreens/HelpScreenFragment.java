/*
 * Renders one help page. newInstance stores the page bundle in the fragment arguments,
 * onCreateView inflates the bundle's layout and finds the title, body and image views, and
 * onActivityCreated fills them. Title and body text may contain {{T-code}} templates, which are
 * replaced with app strings from AppConfig. Views carrying the secondary colour tag, at any depth,
 * receive the page background colour, either through SecondaryColorable or as a plain background.
 */
package au.com.welvavan.evie.SharedUI.HelpScreens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelpScreenFragment extends Fragment
{
	private ViewGroup rootView;
	private TextView titleView;
	private TextView bodyView;
	private ImageView imageView;
	private HelpScreenFragment$HelpScreenFragmentBundle bundle;

	public static HelpScreenFragment newInstance(HelpScreenFragment$HelpScreenFragmentBundle bundle)
	{
		HelpScreenFragment fragment = new au.com.welvavan.evie.SharedUI.HelpScreens.HelpScreenFragment();
		Bundle args = new Bundle();
		// This key must match the one getBundle reads.
		args.putParcelable("bundle", bundle);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Each page chooses its own layout, which is expected to contain views with the title,
		// body and image ids used directly in onActivityCreated.
		rootView = (ViewGroup) inflater.inflate(getBundle().getLayoutId(), container, false);
		titleView = (TextView) rootView.findViewById(R.id.title_text);
		bodyView = (TextView) rootView.findViewById(R.id.body_text);
		imageView = (ImageView) rootView.findViewById(R.id.image_view);
		return rootView;
	}

	// Fills the inflated views from the page bundle
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Must come before getImage, which decodes with the attached resources.
		getBundle().attachResources(getContext());

		titleView.setTextColor(getBundle().getTextColor());
		titleView.setText(expandTemplates(getBundle().getTitle()));
		bodyView.setTextColor(getBundle().getTextColor());
		bodyView.setText(expandTemplates(getBundle().getBody()));
		imageView.setImageBitmap(getBundle().getImage());

		for (View secondaryColorView : findViewsByTag(rootView, getResources().getString(R.string.help_screen_secondary_color_tag)))
		{
			// Custom views decide how to apply the colour themselves; any other view simply gets
			// it as its background.
			if (secondaryColorView instanceof SecondaryColorable)
			{
				((SecondaryColorable) secondaryColorView).setSecondaryColor(getBundle().getBackgroundColor());
			}
			else
			{
				secondaryColorView.setBackgroundColor(getBundle().getBackgroundColor());
			}
		}
	}

	// Drops the reference to the inflated view hierarchy
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		rootView = null;
	}

	private HelpScreenFragment$HelpScreenFragmentBundle getBundle()
	{
		if (bundle == null)
		{
			// Read from the arguments once and cached for later calls.
			bundle = (HelpScreenFragment$HelpScreenFragmentBundle) getArguments().getParcelable("bundle");
		}
		return bundle;
	}

	private String expandTemplates(String input)
	{
		//what to match: {{parts delimited by '-'}}
		Pattern pattern = Pattern.compile("\\{\\{([^\\}\\}]*)\\}\\}");
		Matcher matcher = pattern.matcher(input);
		StringBuffer result = new StringBuffer();
		while (matcher.find())
		{
			// quoteReplacement stops a $ or backslash in an app string from being read as a group
			// reference.
			matcher.appendReplacement(result, Matcher.quoteReplacement(resolveTemplate(matcher.group(1))));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	private String resolveTemplate(String templateStr)
	{
		// Because the prefix check ignores case, "t-5" resolves like "T-5". "X-5" and "T-1-2" both
		// yield an empty string. A non-numeric code makes parseInt throw NumberFormatException.
		String[] parts = templateStr.split("-");
		//e.g. T-999: app string with code 999
		if (parts.length == 2)
		{
			AppConfig config = AppConfig.getInstance(getContext());
			if (parts[0].equalsIgnoreCase("T"))
			{
				int appLogCode = Integer.parseInt(parts[1]);
				return config.getAppString(appLogCode);
			}
		}

		return "";
	}

	private static ArrayList<View> findViewsByTag(ViewGroup root, String tag)
	{
		ArrayList<View> tagged = new ArrayList<>();
		// Searches depth-first, so a group's tagged descendants are listed before the group
		// itself; the root is never checked.
		for (int i = 0, size = root.getChildCount(); i < size; ++i)
		{
			View child = root.getChildAt(i);
			if (child instanceof ViewGroup)
			{
				//Look in the child group
				tagged.addAll(findViewsByTag((ViewGroup) child, tag));
			}

			Object childTag = child.getTag();
			if (childTag != null && childTag.equals(tag))
			{
				//This is a matching child.
				tagged.add(child);
			}
		}
		return tagged;
	}
}
