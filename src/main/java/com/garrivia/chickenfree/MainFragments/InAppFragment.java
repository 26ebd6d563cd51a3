/*
 * Shows a purchase screen that, once its view exists, pops the top back-stack entry and hands
 * control to the host MainActivity's openDeepLink with the premium title. Before inflating its
 * layout, it reapplies any stored non-English language through MainActivity.applyLocale. On start
 * and on resume it hides the host's toolbar, search view and floating button, and on pause it
 * hides the button again. Every step casts getActivity() to MainActivity; any exception, including
 * a failed cast, is only printed.
 */
package com.garrivia.chickenfree.MainFragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.glutenfree.R;

import java.util.Locale;

public class InAppFragment extends Fragment {
	View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// Reads the store named after the package, the same one LanguageFragment writes "lang"
			// to; a missing key counts as "en".
			SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
			String currentLang = prefs.getString("lang", "en");
			Locale locale = new Locale(currentLang);
			// The comparison is exact and case-sensitive, so only a code other than "en" reaches
			// applyLocale; a stored "fr", for example, builds Locale("fr") and passes it on.
			if(!currentLang.equals("en")) {
				MainActivity.applyLocale(getActivity(), locale);
			}

		}catch (Exception ex){
			ex.printStackTrace();
		}
		contentView = inflater.inflate(R.layout.new_inapp_purchase_layout,
				container, false);
		return contentView;
	}


	@Override
	public void onPause() {
		super.onPause();

		try {
			((MainActivity) getActivity()).fab.hide();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {

		try {
			((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
			((MainActivity) getActivity()).searchView.setVisibility(View.GONE);
		}catch (Exception e)
		{
			e.printStackTrace();
		}

		try {
			((MainActivity) getActivity()).fab.hide();
			((MainActivity)getActivity()).fab.hide();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	public void onStart()
	{
		super.onStart();

		try {
			((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
			((MainActivity) getActivity()).searchView.setVisibility(View.GONE);
		}catch (Exception e)
		{
			e.printStackTrace();
		}

		try {
			((MainActivity) getActivity()).fab.hide();
		}catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try
		{
			// popBackStack only queues the pop, which is applied after this callback returns, so
			// the deep link call below still runs with this fragment attached.
			getActivity().getSupportFragmentManager().popBackStack();
			((MainActivity)getActivity()).openDeepLink("thecookbk.com/premium", getString(R.string.premium_title), false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
