package com.wellebex.fragment.healthpedia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.zeryy.R;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows an article that HealthpediaActivity hands over as the "data" argument: the text of each
 * value of its content, in order, one paragraph each.
 */
public class HealthpediaFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_healthpedia, container, false);
		StringBuilder text = new StringBuilder();
		try {
			// Malformed JSON is logged and leaves the text empty instead of failing the screen.
			appendText(getContent(getArguments().getString("data")), text);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		((TextView) view.findViewById(R.id.healthpedia_content)).setText(text.toString().trim());
		return view;
	}

	/** The content of an article in JSON format, with its source and time added by the screen. */
	protected JSONObject getContent(String data) throws JSONException {
		return new JSONObject(data);
	}

	/**
	 * Walks nested objects and arrays depth first, and each scalar becomes one paragraph. For
	 * example, ["x",[1,2]] gives "x", "1" and "2".
	 */
	private static void appendText(Object value, StringBuilder text) {
		if (value instanceof JSONObject) {
			JSONObject json = (JSONObject) value;
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				appendText(json.opt(keys.next()), text);
			}
		} else if (value instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) value).length(); i++) {
				appendText(((JSONArray) value).opt(i), text);
			}
		} else if (value != null && value != JSONObject.NULL) {
			text.append(value).append("\n\n");
		}
	}
}
