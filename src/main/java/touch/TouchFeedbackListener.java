package touch;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public class TouchFeedbackListener implements View.OnTouchListener {

	public TouchFeedbackListener() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Assumes the view has a background; a null one would throw here.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			//asignamos la transparencia al mutar el drawable del background
			Drawable bckgDraw = v.getBackground();
			// mutate() first so the alpha change does not spread to other views sharing this
			// drawable's state.
			bckgDraw.mutate();
			bckgDraw.setAlpha(150);
			v.setBackgroundDrawable(bckgDraw);
		}

		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			//asignamos el alpha al 100% para que el dibujo quede nitido cuando levantamos el dedo
			Drawable bckgDraw = v.getBackground();
			bckgDraw.setAlpha(255);
			v.setBackgroundDrawable(bckgDraw);
		}

		//como el retorno es falso se invoca el método onClick o los listeners correspondientes
		return false;
	}
}
