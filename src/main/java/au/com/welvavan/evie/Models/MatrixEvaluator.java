/*
 * Animator evaluator that blends two 3x3 graphics matrices by linear interpolation of each of the
 * nine values, returning a new Matrix without changing either input.
 */
package au.com.welvavan.evie.Models;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public class MatrixEvaluator 
						implements TypeEvaluator {
  public MatrixEvaluator() {
  }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
	  return interpolate(fraction, (Matrix) startValue, (Matrix) endValue);
  }
  
  public Matrix interpolate(float fraction, Matrix StartMatrix, Matrix EndMatrix) {
	  float[] mStartMatrix = new float[9];
	  float[] mEndMatrix = new float[9];
	  float[] mNewMatrix = new float[9];

	  // Interpolate the matrices element by element
	  StartMatrix.getValues(mStartMatrix);
	  EndMatrix.getValues(mEndMatrix);

	  for (int i = 0; i < 9; i++) {
		  // For example, fraction 0.25 with start 2 and end 6 gives 2*0.75 + 6*0.25 = 3; fraction
		  // 0 gives the start values and 1 gives the end values.
		  mNewMatrix[i] = mStartMatrix[i] * (1 - fraction) + mEndMatrix[i] * (fraction);
	  }

	  Matrix mNewLocalMatrix = new Matrix();
	  mNewLocalMatrix.setValues(mNewMatrix);

	  return mNewLocalMatrix;
  }
 
}
