/*
 * Fragment that turns eleven effect buttons and an opacity SeekBar into messages for the host
 * activity. Each press writes its effect number (1 to 11) and the current opacity into the shared
 * two-slot buffer and passes it to Filter_Communicator.respond. Releasing the SeekBar resends the
 * buffer with the new opacity and the last chosen effect. Opacity is tracked on every move but
 * only delivered on release or click. scaleBitmap is a standalone helper that stretches a bitmap
 * to an exact size.
 */
package com.galnovik.sho.pixture;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

public class Filter_fx_Fragment extends Fragment {

	ImageButton FXbtn1, FXbtn2, FXbtn3, FXbtn4, FXbtn5, FXbtn6, FXbtn7,
			FXbtn8, FXbtn9, FXbtn10, FXbtn11;
	SeekBar seek;
	Bitmap bm;
	/**
	 * Latest SeekBar progress; starts at 255 to match the initial setProgress call.
	 */
	int FX_Opacity = 255;
	/**
	 * Slot 0 holds the effect number and slot 1 the opacity. The same array is sent on every call,
	 * so a receiver that keeps the reference sees later writes. Slot 0 stays 0 until a button is
	 * pressed.
	 */
	int[] buffer = { 0, 0 };

	Filter_Communicator com;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_filter_fx_, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host activity must implement Filter_Communicator, or this cast throws
		// ClassCastException.
		com = (Filter_Communicator) getActivity();

		// Views are looked up through the activity, so the inflated layout must already be
		// attached to it, which holds by onActivityCreated.
		seek = (SeekBar) getActivity().findViewById(R.id.FX_Opicity);

		// Set before the listener is attached, so this call does not reach onProgressChanged.
		seek.setProgress(255);
		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only the opacity slot is refreshed; slot 0 keeps the last effect, so releasing
				// the bar resends that effect at the new opacity.
				buffer[1] = FX_Opacity;
				com.respond(buffer);// Communcate with the activity.
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				FX_Opacity = progress;

			}
		});

		FXbtn1 = (ImageButton) getActivity().findViewById(R.id.fxbtn1);

		FXbtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buffer[0] = 1;
				buffer[1] = FX_Opacity;
				com.respond(buffer);// Communcate with the activity.
			}
		});

		FXbtn2 = (ImageButton) getActivity().findViewById(R.id.fxbtn2);

		FXbtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buffer[0] = 2;
				buffer[1] = FX_Opacity;
				com.respond(buffer);// Communcate with the activity.
			}
		});

		FXbtn3 = (ImageButton) getActivity().findViewById(R.id.fxbtn3);

		FXbtn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buffer[0] = 3;
				buffer[1] = FX_Opacity;
				com.respond(buffer);// Communcate with the activity.
			}
		});

		FXbtn4 = (ImageButton) getActivity().findViewById(R.id.fxbtn4);

		FXbtn4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buffer[0] = 4;
				buffer[1] = FX_Opacity;
				com.respond(buffer);// Communcate with the activity.
			}
		});

		FXbtn5 = (ImageButton) getActivity().findViewById(R.id.fxbtn5);

		FXbtn5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buffer[0] = 5;
				buffer[1] = FX_Opacity;
				com.respond(buffer);// Communcate with the activity.
			}
		});

		FXbtn6 = (ImageButton) getActivity().findViewById(R.id.fxbtn6);

		FXbtn6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buffer[0] = 6;
				buffer[1] = FX_Opacity;
				com.respond(buffer);// Communcate with the activity.
			}
		});

		FXbtn7 = (ImageButton) getActivity().findViewById(R.id.fxbtn7);

		FXbtn7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buffer[0] = 7;
				buffer[1] = FX_Opacity;
				com.respond(buffer);// Communcate with the activity.
			}
		});

		FXbtn8 = (ImageButton) getActivity().findViewById(R.id.fxbtn8);
		FXbtn8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buffer[0] = 8;
				buffer[1] = FX_Opacity;
				com.respond(buffer);// Communcate with the activity.
			}
		});
		FXbtn9 = (ImageButton) getActivity().findViewById(R.id.fxbtn9);
		FXbtn9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buffer[0] = 9;
				buffer[1] = FX_Opacity;
				com.respond(buffer);// Communcate with the activity.
			}
		});
		FXbtn10 = (ImageButton) getActivity().findViewById(R.id.fxbtn10);
		FXbtn10.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buffer[0] = 10;
				buffer[1] = FX_Opacity;
				com.respond(buffer);// Communcate with the activity.
			}
		});

		FXbtn11 = (ImageButton) getActivity().findViewById(R.id.fxbtn11);
		FXbtn11.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buffer[0] = 11;
				buffer[1] = FX_Opacity;

				com.respond(buffer);// Communicate with the activity.
			}
		});
	}

	// -----Scale Bitmap to size
	public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth,
			int wantedHeight) {
		// Stretches to exactly wantedWidth x wantedHeight without keeping the aspect ratio: a
		// 200x100 source scaled to 100x100 uses factors 0.5 and 1.0.
		Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Matrix m = new Matrix();
		m.setScale((float) wantedWidth / bitmap.getWidth(), (float) wantedHeight
				/ bitmap.getHeight());
		canvas.drawBitmap(bitmap, m, new Paint());

		return output;
	}

}
