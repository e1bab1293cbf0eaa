/*
 * A seven-column grid of faces built by FaceAdapter. Both a tap and a long press read the face
 * text from the cell's FaceAdapter.FaceTag. They pass that text to the context, but only when the
 * context implements FacePanelListener. refreshFaces swaps in a new adapter for each page.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cybero.sns.android.model.FaceEntry;

import java.util.ArrayList;

/**
 * One page of faces: a 7-column grid whose last cell deletes. A tap reports the face's text to
 * the FacePanelListener the hosting activity implements; a long press reports it with the cell's
 * place on the screen.
 */
public class FacePanelView extends GridView {

	public interface FacePanelListener {
		void onFaceClick(String faceName);

		void onFaceLongClick(String faceName, int x, int y);
	}

	/**
	 * Frames that FaceAdapter reports are ignored here.
	 */
	private final FrameListener mFrameListener = new FrameListener() {
		@Override
		public void onFrame(FrameView.FrameInfo frameInfo) {
		}
	};

	public FacePanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(7);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FacePanelListener listener = getListener();
				if (listener != null) {
					listener.onFaceClick(((FaceAdapter.FaceTag) view.getTag()).getText());
				}
			}
		});
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				FacePanelListener listener = getListener();
				if (listener != null) {
					int[] location = new int[2];
					// Screen coordinates of the cell's top-left corner.
					view.getLocationOnScreen(location);
					listener.onFaceLongClick(((FaceAdapter.FaceTag) view.getTag()).getText(), location[0],
							location[1]);
				}
				// Returning true consumes the long press, so no tap follows it.
				return true;
			}
		});
	}

	public void refreshFaces(ArrayList<FaceEntry> faces) {
		setAdapter(new FaceAdapter(getContext(), mFrameListener, faces));
	}

	private FacePanelListener getListener() {
		// The context is checked on each event. A context that does not implement the interface,
		// such as a wrapper around the activity, gets no calls.
		if (getContext() instanceof FacePanelListener) {
			return (FacePanelListener) getContext();
		}
		return null;
	}
}
