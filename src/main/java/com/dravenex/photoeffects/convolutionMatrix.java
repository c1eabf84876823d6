package com.dravenex.photoeffects;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * This class represents the convolution matrix.<br>
 * You can set its size and its values with the applyMatrix function;
 * the dimension should be odd.
 * 
 */
public class convolutionMatrix
{

    /** The size of the matrix, must be odd and ever not greater thet the image width/height */
    public int size;

    /** The convolution Matrix */
    public double[][] matrix;

    /** The factor weights the matrix */
    public double factor = 0;

    /** The offset */
    public double offset = 0;

    /** The parent thread */
    public imageFilter filter = null;

    /** Aux pixel matrix */
    private int[][] pixels;

    /** Thickness of the external border in which the convolution is not applied */
    private int thickness;

    /**
     * Costructor method, initialize the Matrix as size x size and copies the given values into it
     * 
     * @param parent : the parent thread (the thread that want to use this class).
     * @param s : the size of the matrix, must be odd and ever not greater thet the image width/height.
     * @param m : the convolution matrix.
     * @param v : the factor weights the matrix.
     * @param o : the offset.
     */
    public convolutionMatrix(imageFilter parent, int s, double[][] m, double v, double o)
    {
        size = s; // dimension of the matrix
        matrix = new double[size][size];
        filter = parent;
        factor = v;
        offset = o;
        // Half the window width: size 3 gives 1, size 5 gives 2. Pixels closer than this to an
        // edge have no full window and are skipped.
        thickness = (size - 1) / 2;
        // Scratch window reused by every convolution call, so one instance must not be run from
        // two threads at once.
        pixels = new int[size][size];
        // Reads only the top-left size x size block of m, so m must have at least that many rows
        // and columns.
        applyMatrix(m);
    }

    /** Set all items of the matrix equal to n */
    public void setAll(final double n)
    {

        for (int i = 0; i < size; i++)
        {
            for (int j = 0; j < size; j++)
            {
                matrix[i][j] = n;
            }
        }

    }

    /** Copyes the content of m in matrix */
    public void applyMatrix(final double[][] m)
    {

        for (int i = 0; i < size; i++)
        {
            for (int j = 0; j < size; j++)
            {
                matrix[i][j] = m[i][j];
            }
        }
    }

    /** Applies the matrix to every pixel outside the border and returns the new image */
    public Bitmap computeConvolution(Bitmap b)
    {
        int w = b.getWidth();
        int h = b.getHeight();

        // Same size and config as the source. The border band of width thickness is never written
        // by the loop below.
        Bitmap scaled = Bitmap.createBitmap(w, h, b.getConfig());

        for (int y = thickness; y < (h - thickness); y++)
        {
            // Percentage is based on h-2. For example h 102 at y 50 gives 50.
            filter.notifyPercentage((100 * y) / (h - 2));
            for (int x = thickness; x < (w - thickness); x++)
            {
                scaled.setPixel(x, y, convolution(x, y, b));
            }
        }

        return scaled;
    }

    /**
     * Colour for (x,y): weighted sum of the size x size window centred on it, divided by factor,
     * plus offset. Each channel is clamped to 0..255 and the source alpha is kept.
     */
    private int convolution(int x, int y, Bitmap b)
    {
        int a = Color.alpha(b.getPixel(x, y));
        int sumR = 0, sumG = 0, sumB = 0;
        //get the array of pixels
        for (int xx = 0; xx < size; xx++)
            for (int yy = 0; yy < size; yy++)
                pixels[xx][yy] = b.getPixel((x + xx) - thickness, (y + yy) - thickness);

        // calculate the sums RGB
        for (int i = 0; i < size; i++)
            for (int j = 0; j < size; j++)
            {

                // The int cast applies to each running sum, so fractions are dropped after every
                // term, not once at the end.
                sumR = (int) (sumR + Color.red(pixels[i][j]) * matrix[i][j]);
                sumG = (int) (sumG + Color.green(pixels[i][j]) * matrix[i][j]);
                sumB = (int) (sumB + Color.blue(pixels[i][j]) * matrix[i][j]);

            }

        // With factor 0 the double division gives infinity or NaN. The int cast turns these into
        // extremes, which the clamp maps to 255 or 0 (NaN gives 0).
        sumR = (int) (sumR / factor + offset);
        if (sumR < 0)
        {
            sumR = 0;
        }
        else if (sumR > 255)
        {
            sumR = 255;
        }

        sumG = (int) (sumG / factor + offset);
        if (sumG < 0)
        {
            sumG = 0;
        }
        else if (sumG > 255)
        {
            sumG = 255;
        }

        sumB = (int) (sumB / factor + offset);
        if (sumB < 0)
        {
            sumB = 0;
        }
        else if (sumB > 255)
        {
            sumB = 255;
        }
        return Color.argb(a, sumR, sumG, sumB);
    }
}
