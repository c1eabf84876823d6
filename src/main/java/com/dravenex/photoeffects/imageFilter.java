package com.dravenex.photoeffects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;

// images processing applyer
public class imageFilter extends Thread
{
	/** Handler that provide the communication with the graphic thread. */
	private imageHandler handler;

	/** The image processing type */
	private int action;																										
	
	/** The processed image */
	private Bitmap bmp;																										
	
	/** defines the rotation angle to rotate the image */
	private float angle;																										
	
	/** In convolution it define the size of the matrix */
	public  int size;																										
	
	/** In convolution it define the factor of the matrix */
	public double factor;																									
	
	/** In convolution it define the offset of the matrix */
	public double offset;																									
	
	/** In convolution it's the value of the matrix, it must have 'size' dimension in rows and columns */
	private double[][] kernel;																								
	
	/** the red component of the tint color<br>0-255 */
	private int r;																											
	
	/** the green component of the tint color<br>0-255 */
	private int g;																											
	
	/** the blue component of the tint color<br>0-255 */		
	private int b;																											
	
	/** the size of the block from which the color is taken in pixelize and oil painting.<br>
	 *  If is bigger the image will be more confused */
	private int radius;																										
	
    /** define if the image must be mirrored respect to x */
	private boolean vflip;																									
	
	/** define if the image must be reflected respect to y */
	private boolean hflip;																									
	
	/** The number of intensity levels in oil painting */
	private int threshold;																									
	
	/** The last notified processing percentage */
	private float percentage;																								
		
	/**
	 * Defaults only. Action 0 matches no case, so run would send just "start" and 0 percent.
	 */
	public imageFilter(imageHandler h)
	{	handler=h;
		bmp=null;
		action=0;
		angle=0;
		size=0;
		factor=0;
		offset=0;
		kernel=null;
		r=g=b=0;
		radius=0;
		percentage=0;
		vflip=hflip=false;
	}
	
	/**
	 * Messages reach the handler in order: "start", 0 percent, any progress, then "end". bmp is
	 * assigned before "end", so getBitmap called on "end" returns the result.
	 */
	public void run()
	{
		notifyProcessing("start");
		notifyPercentage(0);
		switch(action)
		{
			case 1: // grayscale
			{
				bmp=grayscale(bmp);
				notifyPercentage(100);
				notifyProcessing("end");
			}break;
			//----------------------------------------------------------
			case 2: // negative
			{
				bmp=negative(bmp);
				notifyPercentage(100);
				notifyProcessing("end");
			}break;
			//----------------------------------------------------------
			case 3: // rotate
			{
				bmp=rotate(bmp,angle);
				notifyPercentage(100);
				notifyProcessing("end");
			}break;
			//----------------------------------------------------------
			case 4: // sepia
			{
				bmp=sepia(bmp);
				notifyPercentage(100);
				notifyProcessing("end");
			}break;
			//----------------------------------------------------------
			case 5: // tint
			{
				bmp=tint(bmp,r,g,b);
				notifyPercentage(100);
				notifyProcessing("end");
			}break;
			//----------------------------------------------------------
			case 6: // convolution
			{
				// Convolution, pixelize and oil report their own progress while looping, so no 100
				// percent is sent here.
				bmp=convolution(bmp);
				notifyProcessing("end");
			}break;
			//----------------------------------------------------------
			case 7: // flip
			{
				bmp=flip(bmp);
				notifyPercentage(100);
				notifyProcessing("end");
			}break;
			//----------------------------------------------------------
			case 8: // pixelize
            {
            	bmp=pixelize(bmp,radius);
				notifyProcessing("end");
            	break;}
			//----------------------------------------------------------
			case 9: // oil painting
            {bmp=oil(bmp,radius,threshold);
				notifyProcessing("end");
            	break;}
		}		
	}
	


	// ------------------------------------------------------------------------------------------------------------------


	public Bitmap rotate(Bitmap bmp,float angle)
	{
    	Matrix m = new Matrix();
		m.postRotate(angle);

		// filter=true smooths the result. The returned bitmap is sized to the rotated bounds, so
		// 90 degrees swaps width and height.
		return Bitmap.createBitmap(bmp, 0,0, bmp.getWidth(),bmp.getHeight(),m,true);	
	}

	public Bitmap flip(Bitmap bmp)
	{
		int x=(hflip)?-1:1;
		int y=(vflip)?-1:1;

    	Matrix m = new Matrix();
		// createBitmap moves the transformed bounds back to the origin, so no translation is
		// needed after the negative scale.
		m.postScale(x,y); // a factor of -1 mirrors the image on that axis

		return Bitmap.createBitmap(bmp, 0,0, bmp.getWidth(),bmp.getHeight(),m,true);	
	}

	public Bitmap contrast(Bitmap src, float i)
	{
        // Each colour channel c becomes 2c - 127.5, stretching around mid grey. For example 100
        // gives 72.5, and 200 gives 272.5, clamped to 255. Alpha is unchanged.
        float[] param={2,0,0,0,-127.5f,0,2,0,0,-127.5f,0,0,2,0,-127.5f,0,0,0,1,0};

		// create output bitmap
        Bitmap bmFinal = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        // do computations
        Canvas c = new Canvas(bmFinal);
        Paint p = new Paint();
        ColorMatrix cm=new ColorMatrix(param);
        
        p.setColorFilter(new ColorMatrixColorFilter(cm));
        c.drawBitmap(src, 0, 0, p);
        
        // return final image
        return bmFinal;
	}

	public Bitmap sepia(Bitmap src)
	{
		// create output bitmap
        Bitmap bmFinal = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        
        // color information
        float sepia[]=
        {
	        	  (float) 0.393,(float) 0.769,(float) 0.189,0,0,
	        	  (float) 0.349,(float) 0.686,(float) 0.168,0,0,
	        	  (float) 0.272,(float) 0.534,(float) 0.131,0,0,
	        	  0,0,0,1,0,
        };

        // do computations
        Canvas c = new Canvas(bmFinal);
        Paint p = new Paint();
        // Each output channel mixes all three inputs. White gives red 1.351 x 255, about 344,
        // which is clamped to 255.
        ColorMatrix cm=new ColorMatrix(sepia);
        
        p.setColorFilter(new ColorMatrixColorFilter(cm));
        c.drawBitmap(src, 0, 0, p);

        // return final image
        return bmFinal;
	}
	
	/**
	 * Each channel is scaled by component/255: r 255 keeps red, g 128 roughly halves green. Alpha
	 * is unchanged.
	 */
	public Bitmap tint(Bitmap src, int r,int g, int b)
	{
		// create output bitmap
        Bitmap bmFinal = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        
        // color information
        float tint[]=
        {
	        	  (float)r/255,0,0,0,0,
	        	  0,(float)g/255,0,0,0,
	        	  0,0,(float)b/255,0,0,
	        	  0,0,0,1,0,
        };

        // do computations
        Canvas c = new Canvas(bmFinal);
        Paint p = new Paint();
        ColorMatrix cm=new ColorMatrix(tint);
        
        p.setColorFilter(new ColorMatrixColorFilter(cm));
        c.drawBitmap(src, 0, 0, p);

        // return final image
        return bmFinal;
	}
	
	public Bitmap grayscale(Bitmap src)
    {

		// create output bitmap
        Bitmap bmFinal = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        // do computations
        Canvas c = new Canvas(bmFinal);
        Paint p = new Paint();
        
        // esto lo hace en blanco y negro
        ColorMatrix cm=new ColorMatrix();
        // Saturation 0 maps every pixel to a grey level.
        cm.setSaturation(0);
        p.setColorFilter(new ColorMatrixColorFilter(cm));
        
        c.drawBitmap(src, 0, 0, p);
        
        // return final image
        return bmFinal;
    }

	public Bitmap negative(Bitmap src)
    {

		// create output bitmap
        Bitmap bmFinal = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        // do computations
        Canvas c = new Canvas(bmFinal);
        Paint p = new Paint();
        // Each colour channel c becomes 255 - c, so 0 becomes 255 and 200 becomes 55. Alpha is
        // kept.
        ColorMatrix cm=new ColorMatrix(new float[]
        {
	        	-1,0,0,0,255,
	        	0,-1,0,0,255,
	        	0,0,-1,0,255,
	        	0,0,0,1,0,
        });
        
        p.setColorFilter(new ColorMatrixColorFilter(cm));
        c.drawBitmap(src, 0, 0, p);
        
        // return final image
        return bmFinal;
    }
	
	/**
	 * r must be at least 1, since with 0 the outer loop never advances.
	 */
	public Bitmap pixelize(Bitmap src,int r)
	{
		
        //created the array of colors from which get the color to apply to entire blocks.
		int[] col= new int[src.getWidth()*src.getHeight()];
		
		src.getPixels(col, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		
		for(int x=0;x<src.getWidth();x+=r)
		{
			notifyPercentage(100*x/src.getWidth());
			for(int y=0;y<src.getHeight();y+=r)
			{
				// Each r x r block takes its top-left colour. Blocks never overlap and that pixel
				// is read before any write, so working in place in col is sound.
				int c=col[y*src.getWidth()+x];
				for(int xx=0;xx<r;xx++)
				{
					for(int yy=0;yy<r;yy++)
					{
						// Blocks at the right and bottom edges are clipped to the image.
						if(((x+xx)<src.getWidth())&& ((y+yy)<src.getHeight()))
						{
							col[(y+yy)*src.getWidth()+(x+xx)]=c;
						}
						
					}
					
				}
				
			}
			
		}
		return Bitmap.createBitmap(col, src.getWidth(), src.getHeight(), src.getConfig());
	}
	
	/**
	 * For each pixel, the r x r window starting at it (extending right and down) is bucketed by
	 * intensity in 0..levels. The pixel gets the average colour of the fullest bucket. For example
	 * with levels 20, grey 128 falls in bucket 10.
	 */
	public Bitmap oil(Bitmap src, int r, int levels)
	{
		
		//the array on which I work.
		int[] pixels= new int[src.getWidth()*src.getHeight()];
		
		int[] intensity= new int[256];
		 
		//the sum colors for each intensity level to compute the average.
		int[] totMagRed=new int[256];
		int[] totMagGreen=new int[256];
		int[] totMagBlue=new int[256];
        
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		
		// Traversal is column by column, top to bottom, and each window extends only right and
		// down. So no window reads a pixel already overwritten, and pixels can be updated in
		// place.
		for (int x = 0;x<src.getWidth();x++)
		{
			notifyPercentage(100*x/src.getWidth());
			for (int y = 0;y<src.getHeight();y++)
			{
				//initialize the colors
				for(int k=0;k<256;k++)
		    	{
					totMagBlue[k] = 0;
		    		totMagGreen[k] = 0;
		    		totMagRed[k] = 0;
		    		intensity[k] = 0;
		    	}
				
		    	//r is the size of the block in which check the color
		    	for(int xx=0;xx<r;xx++)
		    	{
		    		for(int yy=0;yy<r;yy++)
		    		{
		    			//se non vado fuori dall'immagine, calcoliamo il livello di intensiità e la quantità di colore per quell'intensità.
		    			if(((x+xx)<src.getWidth())&& ((y+yy)<src.getHeight()))
		    			{
		    				int c=pixels[(y+yy)*src.getWidth()+(x+xx)];
		    				
		    				int rcol=Color.red(c);
		    				int gcol=Color.green(c);
		    				int bcol=Color.blue(c);
		    				
		    				int curIntensity = (int) (((rcol + gcol + bcol) / 3.0) * levels / 255);
		    				intensity[curIntensity]++;
		                    totMagRed[curIntensity] += rcol;
		                    totMagGreen[curIntensity] += gcol;
		                    totMagBlue[curIntensity] += bcol;
		    					
		    			}
		    		}
		    	}
                
		    	//we should check for the max intensity of color.
                int WinningIntensity = 0;
                int ColorWithMaxIntensity = 0;
                // Strict > keeps the lowest intensity on ties. With r at least 1 the window holds
                // the pixel itself, so the count divided by below is at least 1.
                for(int k=0;k<256;k++)
		    	{
		    		if(intensity[k] > WinningIntensity)
		    		{
		    			WinningIntensity = intensity[k];
		                ColorWithMaxIntensity = k;
		    		}
		    	}
		    	
		    	//Take the color value and the divide by the intensity.
                int avgR = totMagRed[ColorWithMaxIntensity] / WinningIntensity;
                int avgG = totMagGreen[ColorWithMaxIntensity] / WinningIntensity;
                int avgB = totMagBlue[ColorWithMaxIntensity] / WinningIntensity;
		    	
                int prevcol=pixels[(y*src.getWidth()+x)];
                // Only RGB comes from the window; alpha is the pixel's own.
                int A = Color.alpha(prevcol);
                
				//set this value on the array of color.
		    	pixels[y*src.getWidth()+x] = Color.argb(A, avgR, avgG, avgB);
			}
		}
		
		return Bitmap.createBitmap(pixels, src.getWidth(), src.getHeight(), src.getConfig());
	}

	/**
	 * Create a new bitmap based on the bitmap passed as an argument and on 
	 * the current options.
	 * @param src : the image to apply the filter.
	 * @return the image with the convolution filter.
	 */
	public Bitmap convolution(Bitmap src)
	{
		// Built fresh on every run from the values given to setConvolution. Its constructor copies
		// the kernel.
		convolutionMatrix g=new convolutionMatrix(this, size, kernel, factor,offset);

		return g.computeConvolution(src);
	}

	/** Send to the handler the processing percentage.	 */
	protected void notifyPercentage(float p)
	{
		// Each message carries a single key, "percentage" or "processing", so the handler must
		// check which one is present. The value is a float string: 50 is sent as "50.0".
		Message msg = handler.obtainMessage(); 
    	Bundle b = new Bundle(); 
    	b.putString("percentage","" + p);
    	msg.setData(b);   
    	handler.sendMessage(msg); 
    	percentage=p;
	}

	/** Send to the handler the actual processing.	 */
	protected void notifyProcessing(String p)
	{
		Message msg = handler.obtainMessage(); 
    	Bundle b = new Bundle(); 
    	b.putString("processing", p);
    	msg.setData(b);   
    	handler.sendMessage(msg); 
	}

	public void setConvolution(int size,double[][] kernel,double factor,double offset)
	{
		this.size=size;
		this.factor=factor;
		this.offset=offset;
		// Only the reference is stored, so edits to the array before run starts change the result.
		this.kernel=kernel;
	}

	public void setHFlip(boolean x)
	{hflip=x;}
	
	public void setVFlip(boolean y)
	{vflip=y;}
	
	public void setBitmap(Bitmap image)
	{bmp=image;}
	
    /**
     * Whole degrees only; stored as float for Matrix.postRotate.
     */
    public void setAngle(int a)
    {angle=a;}

	public void setAction(int a)
	{action=a;}
    	
	public void setRadius(int r)
	{radius=r;}
	
	public void setThreshold(int m)
	{threshold=m;}
	
	public void setRGB(int r,int g,int b)
	{this.r=r;this.g=g;this.b=b;}
	
	public Bitmap getBitmap()
	{return bmp;}

}
