/*
 * Each pixel becomes a triangle-weighted average of its neighbours within the radius. A horizontal
 * pass writes three channel arrays, and a vertical pass reads them back into the pixel array. Each
 * pass keeps a running weighted sum per channel and updates it in constant time per pixel using a
 * circular stack of window entries, so the cost does not grow with the radius. Positions outside
 * the image repeat the nearest edge pixel.
 */
package com.brirovio.callb;

import android.graphics.Bitmap;

// Stack blur over the red, green and blue channels; alpha is kept
final class StackBlur
{
    /**
     * Works on the given bitmap when inPlace is true, in which case that bitmap must be mutable
     * for setPixels; otherwise it works on a mutable copy. Returns that bitmap, or null when
     * radius is zero or negative. Allocates four int arrays of width x height.
     */
    public static Bitmap blurBitmap(final Bitmap bitmap, final int radius, final boolean inPlace) {
        Bitmap result;
        if (inPlace) {
            result = bitmap;
        }
        else {
            result = bitmap.copy(bitmap.getConfig(), true);
        }
        if (radius <= 0) {
            return null;
        }
        final int width = result.getWidth();
        final int height = result.getHeight();
        final int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        final int widthMax = width - 1;
        final int heightMax = height - 1;
        final int pixelCount = width * height;
        final int divisor = radius + radius + 1;
        final int[] reds = new int[pixelCount];
        final int[] greens = new int[pixelCount];
        final int[] blues = new int[pixelCount];
        final int[] limits = new int[Math.max(width, height)];
        // Weights run 1, 2, ..., radius+1, ..., 2, 1 and sum to (radius+1) squared; for radius 2
        // they are 1,2,3,2,1, summing to 9 = divSum. divTable turns any weighted sum of 8-bit
        // values, at most 255 x divSum, into its average by lookup instead of division.
        final int divSum = (divisor + 1 >> 1) * (divisor + 1 >> 1);
        final int[] divTable = new int[divSum * 256];
        for (int i = 0; i < divSum * 256; ++i) {
            divTable[i] = i / divSum;
        }
        // Circular buffer holding the divisor channel triples now in the window, with stackPointer
        // at the centre.
        final int[][] stack = new int[divisor][3];
        final int radiusPlusOne = radius + 1;
        int index = 0;
        int rowOffset = 0;
        for (int y = 0; y < height; ++y) {
            int outRed = 0;
            int outGreen = 0;
            int outBlue = 0;
            int inRed = 0;
            int inGreen = 0;
            int inBlue = 0;
            int sumRed = 0;
            int sumGreen = 0;
            int sumBlue = 0;
            // Seeds the window for x = 0, clamping positions below 0 to the first pixel and
            // positions past the end to the last. The in sums cover the centre and left half, and
            // the out sums cover the right half.
            for (int i = -radius; i <= radius; ++i) {
                final int pixel = pixels[Math.min(widthMax, Math.max(i, 0)) + index];
                final int[] entry = stack[i + radius];
                entry[0] = (pixel & 0xFF0000) >> 16;
                entry[1] = (pixel & 0xFF00) >> 8;
                entry[2] = (pixel & 0xFF);
                final int weight = radiusPlusOne - Math.abs(i);
                sumRed += entry[0] * weight;
                sumGreen += entry[1] * weight;
                sumBlue += entry[2] * weight;
                if (i > 0) {
                    outRed += entry[0];
                    outGreen += entry[1];
                    outBlue += entry[2];
                }
                else {
                    inRed += entry[0];
                    inGreen += entry[1];
                    inBlue += entry[2];
                }
            }
            int stackPointer = radius;
            for (int x = 0; x < width; ++x) {
                reds[index] = divTable[sumRed];
                greens[index] = divTable[sumGreen];
                blues[index] = divTable[sumBlue];
                // Stepping right lowers the weight of the centre and of each left entry by one, so
                // the in sum is subtracted. The right entries and the new pixel each gain one, so
                // the out sum plus that pixel is added.
                final int reducedRed = sumRed - inRed;
                final int reducedGreen = sumGreen - inGreen;
                final int reducedBlue = sumBlue - inBlue;
                // The slot of the pixel leaving the window, radius left of the centre, is reused
                // for the pixel entering at x + radius + 1.
                final int[] stackStart = stack[(stackPointer - radius + divisor) % divisor];
                final int shrunkInRed = inRed - stackStart[0];
                final int shrunkInGreen = inGreen - stackStart[1];
                final int shrunkInBlue = inBlue - stackStart[2];
                if (y == 0) {
                    // Incoming positions depend only on x, so they are computed on the first row
                    // and reused for every later row.
                    limits[x] = Math.min(x + radius + 1, widthMax);
                }
                final int pixel = pixels[rowOffset + limits[x]];
                stackStart[0] = (pixel & 0xFF0000) >> 16;
                stackStart[1] = (pixel & 0xFF00) >> 8;
                stackStart[2] = (pixel & 0xFF);
                final int grownOutRed = outRed + stackStart[0];
                final int grownOutGreen = outGreen + stackStart[1];
                final int grownOutBlue = outBlue + stackStart[2];
                sumRed = reducedRed + grownOutRed;
                sumGreen = reducedGreen + grownOutGreen;
                sumBlue = reducedBlue + grownOutBlue;
                stackPointer = (stackPointer + 1) % divisor;
                // After the pointer advances, the new centre entry moves from the out sum to the
                // in sum.
                final int[] stackNext = stack[stackPointer % divisor];
                inRed = shrunkInRed + stackNext[0];
                inGreen = shrunkInGreen + stackNext[1];
                inBlue = shrunkInBlue + stackNext[2];
                outRed = grownOutRed - stackNext[0];
                outGreen = grownOutGreen - stackNext[1];
                outBlue = grownOutBlue - stackNext[2];
                ++index;
            }
            rowOffset += width;
        }
        for (int x = 0; x < width; ++x) {
            int outRed = 0;
            int outGreen = 0;
            int outBlue = 0;
            int inRed = 0;
            int inGreen = 0;
            int inBlue = 0;
            int sumRed = 0;
            int sumGreen = 0;
            int sumBlue = 0;
            // The seed's row offset starts radius rows above and is clamped to row 0, and it stops
            // growing at the last row. A short image therefore repeats its bottom row: with height
            // 2 and radius 2, the seed reads rows 0, 0, 0, 1, 1.
            int offset = -radius * width;
            for (int i = -radius; i <= radius; ++i) {
                final int position = x + Math.max(0, offset);
                final int[] entry = stack[i + radius];
                entry[0] = reds[position];
                entry[1] = greens[position];
                entry[2] = blues[position];
                final int weight = radiusPlusOne - Math.abs(i);
                sumRed += reds[position] * weight;
                sumGreen += greens[position] * weight;
                sumBlue += blues[position] * weight;
                if (i > 0) {
                    outRed += entry[0];
                    outGreen += entry[1];
                    outBlue += entry[2];
                }
                else {
                    inRed += entry[0];
                    inGreen += entry[1];
                    inBlue += entry[2];
                }
                if (i < heightMax) {
                    offset += width;
                }
            }
            int stackPointer = radius;
            int pixelIndex = x;
            int y = 0;
            while (y < height) {
                // The blurred channels replace the colour bits, while the alpha byte comes from
                // the original pixel.
                pixels[pixelIndex] = ((pixels[pixelIndex] & 0xFF000000) | (divTable[sumRed] << 16) | (divTable[sumGreen] << 8) | divTable[sumBlue]);
                final int reducedRed = sumRed - inRed;
                final int reducedGreen = sumGreen - inGreen;
                final int reducedBlue = sumBlue - inBlue;
                final int[] stackStart = stack[(stackPointer - radius + divisor) % divisor];
                final int shrunkInRed = inRed - stackStart[0];
                final int shrunkInGreen = inGreen - stackStart[1];
                final int shrunkInBlue = inBlue - stackStart[2];
                if (x == 0) {
                    // limits now holds clamped row offsets, computed on the first column and
                    // reused. They overwrite the horizontal values, which are no longer needed.
                    limits[y] = Math.min(y + radiusPlusOne, heightMax) * width;
                }
                final int position = x + limits[y];
                stackStart[0] = reds[position];
                stackStart[1] = greens[position];
                stackStart[2] = blues[position];
                final int grownOutRed = outRed + stackStart[0];
                final int grownOutGreen = outGreen + stackStart[1];
                final int grownOutBlue = outBlue + stackStart[2];
                sumRed = reducedRed + grownOutRed;
                sumGreen = reducedGreen + grownOutGreen;
                sumBlue = reducedBlue + grownOutBlue;
                stackPointer = (stackPointer + 1) % divisor;
                final int[] stackNext = stack[stackPointer];
                inRed = shrunkInRed + stackNext[0];
                inGreen = shrunkInGreen + stackNext[1];
                inBlue = shrunkInBlue + stackNext[2];
                outRed = grownOutRed - stackNext[0];
                outGreen = grownOutGreen - stackNext[1];
                outBlue = grownOutBlue - stackNext[2];
                pixelIndex += width;
                ++y;
            }
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
