package payment.result;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Supplies and receives the face framing rectangle and the tip and reason state for an overlay.
 */
public interface FaceRectProvider {

	/**
	 * Return the rectangle for the face to fit in.
	 * 
	 * @return rectangle for the face
	 */
	public RectF getFaceRect();

	public void setFaceRect(RectF faceRect);
    public void setReasonIndex(int index);
    public void setHeight(int height);
    public void setWidth(int width);
    /**
     * Maps an integer Rect into the float coordinates used by getFaceRect.
     */
    public RectF convertRect(Rect rect);
    public void setTip(String tip);
    public void setMessage(String msg);
}
