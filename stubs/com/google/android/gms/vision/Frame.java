// Stand-in for Play Services vision, which no registry here serves: only what the scanner calls.
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

/**
 * One camera image handed to a detector: NV21 data, whose first width * height bytes are the
 * luminance plane.
 */
public class Frame
{
    public final ByteBuffer data;
    public final int width;
    public final int height;


    private Frame(ByteBuffer data, int width, int height)
    {
        this.data = data;
        this.width = width;
        this.height = height;
    }


    public static class Builder
    {
        private ByteBuffer data;
        private int width;
        private int height;

        /**
         * The format argument is ignored here and the data is always read as NV21. Play Services
         * rejects unsupported formats.
         */
        public Builder setImageData(ByteBuffer data, int width, int height, int format)
        {
            this.data = data;
            this.width = width;
            this.height = height;
            return this;
        }

        public Frame build()
        {
            return new Frame(data, width, height);
        }
    }
}
