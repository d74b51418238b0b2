package app.animation;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public class MatrixEvaluator implements TypeEvaluator<Matrix> {
    public final float[] startValues = new float[9];
    public final float[] endValues = new float[9];
    /**
     * These buffers and the result are reused on every call. A caller that keeps the returned
     * matrix past the next call must copy it.
     */
    public final Matrix result = new Matrix();

    /**
     * "startValue" ve "endValue" matrislerinin dokuz değerini "fraction" oranında doğrusal olarak ara değerler.
     * Aynı "Matrix" nesnesi her çağrıda yeniden kullanılır.
     */
    @Override
    public Matrix evaluate(float fraction, Matrix startValue, Matrix endValue) {
        startValue.getValues(startValues);
        endValue.getValues(endValues);

        for (int i = 0; i < 9; i++) {
            float diff = endValues[i] - startValues[i];
            // endValues also serves as the output buffer. For example, start 0, end 10 and
            // fraction 0.25 give 2.5.
            endValues[i] = startValues[i] + (fraction * diff);
        }
        result.setValues(endValues);
        return result;
    }
}
