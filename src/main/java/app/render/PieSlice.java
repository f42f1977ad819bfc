/*
 * Draws one slice of a pie that has thickness: the top is an arc of the ellipse in bounds, and the
 * bottom is the same arc moved down by thickness. The constructor maps the given circle angles to
 * ellipse angles, derives the outline paint and the fills from the base colour, computes the rim
 * points and builds both cut faces. drawSlice paints the rim for ellipse angles 180 to 360, then
 * the two cut faces in an order set by the start angle, then the rim for 0 to 180. split cuts a
 * slice into two pieces with one cut face each, and release frees the paints once.
 */
package app.render;

import java.util.ArrayList;
import app.blend.FileSet;
import app.brush.GradientBrush;
import app.brush.PathBuilder;
import app.colors.ColorUtil;
import app.core.ChartBase;
import app.paint.BorderPainter;
import app.geometry.EmptyShader;
import app.geometry.NamedColor;
import app.geometry.NamedColors;
import app.geometry.FloatPoint;
import app.geometry.RectF;
import app.geometry.Fill;
import app.util.PathMetrics;
import pdf.Paint2;
import app.util.ListUtil;

public final class PieSlice implements ChartBase{
	/**
	 * baseAngle and sweepAngle are circle angles as given; startAngle and arcAngle are the
	 * matching ellipse angles that drawing uses.
	 */
	public float baseAngle,sweepAngle;
	public app.geometry.RectF bounds;
	public float thickness;
	public float startAngle,arcAngle;
	/**
	 * The bottom points are the top points moved down by thickness; build joins them into the cut
	 * faces.
	 */
	public app.geometry.FloatPoint center,bottomCenter,startPoint,endPoint,startPointBottom,endPointBottom;
	public Color2 color =new Color2();public int gradientType = 0,shadeMode = 0;
	public EmptyShader frontFill = null,shadowFill = null,startFill = null,endFill = null;
	public Fill outlineFill = null;
	public Paint2 shape  = null;
	public ShapeRenderer5 frontEdge = ShapeRenderer5.EMPTY,backEdge = ShapeRenderer5.EMPTY;
	public String label;
	public boolean released = false;
	public CellModel borderStyle = null;
	public PieSlice() {}
	/**
	 * Passes shadeType on as the shade mode with gradient type 0, then sets the outline width.
	 */
	public PieSlice(float x,float y,float cx,float cy,float h,float angle,float sw,Color2 c0,int shadeType,float thick) {
		this(x,y,cx,cy,h,angle,sw,c0,0,shadeType);
		this.shape.style.width = thick;}
	public PieSlice(float x,float y,float cx,float cy,float h,float angle,float sw,Color2 c,int gradient,int hi) {
		this();									Color2 paint = c;
												this.baseAngle = angle;this.sweepAngle = sw;
												this.color = c;this.gradientType = gradient;this.shadeMode = hi;
		
		// automatic shading picks darker or lighter edges from the brightness
		if(hi==7||hi==8) {
			if(c.getBrightness()>0.40F)
				hi = hi==7?3:4;
			else hi = hi==7?5:6;}
		
		switch(hi) {
		case 0:paint=NamedColors.getColor(NamedColor.Transparent);break;
		case 1:paint=SystemColors.windowTextColor;break;
		case 2:break;
		case 3:paint=ColorUtil.shade(c,-0.30F);break;
		case 4:paint=ColorUtil.shade(c,-0.50F);break;
		case 5:paint=ColorUtil.shade(c, 0.30F);break;
		case 6:paint=ColorUtil.shade(c, 0.50F);break;
		case 9:paint=c.getBrightness()>0.40F?Color2.black():Color2.white();break;
		default:paint=ColorUtil.shade(c, 0.0F);break;}

		this.shape = new Paint2(paint);this.shape.style.join = 2;
		this.bounds = new RectF(x,y,cx,cy);
		this.thickness = h;this.startAngle =toEllipseAngle(this.baseAngle);
		this.arcAngle = this.sweepAngle;
		// A sweep that is a multiple of 180 is kept, because mapping both ends of a full turn
		// would give 0. At 200 by 100, base 45 and sweep 90 map to 26.57 and 153.43, giving
		// 126.87.
		if(this.sweepAngle%180F!=0)
			this.arcAngle = toEllipseAngle(this.baseAngle+this.sweepAngle) - this.startAngle;
		if(this.arcAngle<0)this.arcAngle+=360F;
		
		Color2 c2 = this.color;
		{
			this.frontFill = new EmptyShader(c2);
			this.shadowFill = new EmptyShader(ColorUtil.shade(c2,0.3F));
			switch(this.gradientType) {
			case 0:
				// Halves each channel: (200,100,50) becomes (100,50,25). Blue is read from the low
				// byte of argb.
				final Color2 diffuse=Color2.fromRgb((c2.getRed()&0xff)/2,(c2.getGreen()&0xff)/2, ((byte)(c2.argb&0xff)&0xff)/2);
				this.outlineFill = this.startFill = this.endFill=new EmptyShader(diffuse);
				break;
			case 1:this.outlineFill = this.startFill = this.endFill=new EmptyShader(ColorUtil.shade(c2,-0.3F));break;
			case 2:
				double d;
				// Each cut face is shaded by its facing angle, taken 20 degrees back and wrapped
				// into 0 to 360.
				this.startFill = this.makeGradient((d=this.startAngle-180-20)<0?d+360:d,c2);
				this.endFill = this.makeGradient((d=this.startAngle+this.arcAngle-20)<0?d+360:d,c2);
				{final FileSet cb= new FileSet(1,0);
				cb.colors = new Color2[]{ColorUtil.shade(c2,-0.15F),c2,ColorUtil.shade(c2,-0.30F)};
				cb.positions = new float[]{0,0.10F,1};
				
				final GradientBrush b=new GradientBrush(this.bounds,Color2.blue(),Color2.white());
				b.setColorBlend(cb);
				this.outlineFill=b;
				}
				break;}
		}
		// pointOnEllipse takes circle angles on the radii, so baseAngle lands on the rim point
		// that startAngle names.
		float rx = cx/2,ry = cy/2;
		float px = x+rx,py = y+ry;
		this.center = new FloatPoint(px,py);
		this.bottomCenter = new FloatPoint(px,py+h);
		this.startPoint = pointOnEllipse(px,py,rx,ry,this.baseAngle);
		this.startPointBottom = new FloatPoint(this.startPoint.xCoord,this.startPoint.yCoord+h);
		this.endPoint = pointOnEllipse(px,py,rx,ry,this.baseAngle+this.sweepAngle);
		this.endPointBottom = new FloatPoint(this.endPoint.xCoord,this.endPoint.yCoord+h);
		this.build(true,true);}
	public PieSlice(app.geometry.RectF r,float thick,float angle,float sweepAngle,Color2 c,int brushType,int shadeType) {
		this(r.x, r.y, r.width, r.height, thick, angle, sweepAngle, c, brushType, shadeType);}
	@Override public final void dispose() {release(true);}
	public final void build(boolean front,boolean back) {
		// Each face is the quad made of the centre, a rim point, that point moved down, and the
		// bottom centre; a face that is not requested stays EMPTY.
		this. frontEdge = front ? new ShapeRenderer5(this.center, this.startPoint,this.startPointBottom, this.bottomCenter,this.arcAngle!=180F):ShapeRenderer5.EMPTY;
		this.backEdge = back ? new ShapeRenderer5(this.center, this.endPoint,this.endPointBottom, this.bottomCenter,this.arcAngle!=180F):ShapeRenderer5.EMPTY;
	}
	// point on the scaled ellipse in the middle of the slice; the middle angle is written to angle[0]
	public final FloatPoint labelPoint(float scale,float[] angle) {
		FloatPoint p;
		// Wide slices take the middle on the circle. The radius is the bounds size times scale, so
		// a scale of 0.5 reaches the rim.
		if(this.arcAngle>=180F) {
			float mid = angle[0] = this.arcAngle/2F+this.fromEllipseAngle(this.startAngle);
			p = this.pointOnEllipse(this.center.xCoord,this.center.yCoord,this.bounds.width*scale,this.bounds.height*scale,mid);
		} else {
			float mx = (this.startPoint.xCoord+this.endPoint.xCoord)/2F;
			float my = (this.startPoint.yCoord+this.endPoint.yCoord)/2F;
			// For narrower slices the middle is the direction from the centre to the chord's
			// midpoint, mapped back to a circle angle.
			float mid = angle[0] = this.fromEllipseAngle((float)(Math.atan2(my-this.center.yCoord,mx-this.center.xCoord)*180D/3.141592653589793D));
			p = this.pointOnEllipse(this.center.xCoord,this.center.yCoord,this.bounds.width*scale,this.bounds.height*scale,mid);
		}
		// Folds the angle into 0 to 360: -30 gives 330.
		float a = angle[0]%360F;
		angle[0] = a;
		if(a<0)angle[0] = a+360F;
		return p;
	}
	/**
	 * The end face uses frontFill while the end angle lies between 90 and 270, and endFill
	 * otherwise.
	 */
	public final void drawBackEdge(AbstractCanvas 	target) {
		if(null!=backEdge)
			backEdge.draw(target,shape, this.endAngle()>90&&this.endAngle()<270?this.frontFill : this.endFill,borderStyle);
	}
	public final void drawFrontEdge(AbstractCanvas 	target) {if(null!=frontEdge)
		frontEdge.draw(target,shape, this.startAngle>90&&this.startAngle<270?this.startFill : this.frontFill,borderStyle);
	}
	
	public final void drawSlice(AbstractCanvas target) {
		// sides of the slice that lie behind the centre (angles past 180)
		ArrayList <ArcSegment>segs= new ArrayList <ArcSegment>();
		// Clips the rim to 180..360 and moves a clipped end to the left or right extreme at centre
		// height. With start 300 and arc 120, this piece runs 300..360.
		if(0!=this.arcAngle&&!(this.startAngle>=0&&this.startAngle+this.arcAngle<=180)) {
			float f = this.startAngle,s = this.arcAngle + this.startAngle;
			if(s>180) {
				FloatPoint a = new FloatPoint( this.startPoint.xCoord,this.startPoint.yCoord);
				FloatPoint b = new FloatPoint(this.endPoint.xCoord,this.endPoint.yCoord);
				if(f<180) {a.xCoord = this.bounds.x;a.yCoord=this.center.yCoord;f=180;}
				if(s>360) {b.xCoord = this.bounds.x+bounds.width;b.yCoord=this.center.yCoord;s =360F;}
				ListUtil.addAndGetIndex(new ArcSegment( f, s,a,b),segs);
				// A slice that passes 540 wraps back into 180..360, so a second piece runs from
				// 180 to the end angle.
				if(this.startAngle<360&&this.startAngle+this.arcAngle>540) {
					a = new FloatPoint(this.bounds.x,this.center.yCoord);s=this.endAngle();b= new FloatPoint(this.endPoint.xCoord,endPoint.yCoord);
					ListUtil.addAndGetIndex(new ArcSegment(180F , s,a,b),segs);}}}
		for(ArcSegment a:(ArcSegment[])ListUtil.toArray(segs,ArcSegment.class))
			this.drawSurface(target, this.shape, this.frontFill,a.startAngle,a.endAngle,a.startPoint,a.endPoint);
		// Whichever face is drawn second paints over the other.
		if(this.startAngle>90&&this.startAngle<270) {this.drawBackEdge(target);this.drawFrontEdge(target);}
		else {this.drawFrontEdge(target);this.drawBackEdge(target);}
		// sides of the slice that lie in front of the centre (angles up to 180)
		segs= new ArrayList <ArcSegment>();
		if(0!=this.arcAngle&&!(this.startAngle>=180&&this.arcAngle+this.startAngle<=360))
		{
			 float f,s;FloatPoint a,b;
			if(this.startAngle<180) {
				a = new FloatPoint( this.startPoint.xCoord,this.startPoint.yCoord);
				s = this.endAngle();f=this.startAngle;b = new FloatPoint(this.endPoint.xCoord,this.endPoint.yCoord);
				if(this.startAngle + this.arcAngle>180) {b.xCoord = this.bounds.x;b.yCoord=this.center.yCoord;s=180F;}
				ListUtil.addAndGetIndex(new ArcSegment( f, s,a,b),segs);}
			// A slice past 360 adds a piece from 0 at the right extreme: start 300 with arc 120
			// gives 0..60, clipped at 180.
			if(this.startAngle + this.arcAngle>360) {
				a = new FloatPoint(this.bounds.x+bounds.width,this.center.yCoord);
				s = this.endAngle();b = new FloatPoint(this.endPoint.xCoord,this.endPoint.yCoord);
				if(s>180) {b.xCoord = this.bounds.x;b.yCoord=this.center.yCoord;s=180F;}
				ListUtil.addAndGetIndex(new ArcSegment( 0F, s,a,b),segs);}}
		for(ArcSegment a:(ArcSegment[])ListUtil.toArray(segs,ArcSegment.class))this.drawSurface(target, this.shape, this.outlineFill,a.startAngle,a.endAngle,a.startPoint,a.endPoint);}
	public final void drawSurface(AbstractCanvas target,Paint2 p,Fill fill,float startAngle,float endAngle,FloatPoint start,FloatPoint end) {
		// The path runs along the top arc, down, back along the bottom arc and up again, which
		// closes one band of the rim.
		final PathBuilder path=new PathBuilder();
		{
			path.addArcRect(this.bounds,startAngle,endAngle-startAngle);
			path.addLineCoords(end.xCoord,end.yCoord,end.xCoord,end.yCoord+this.thickness);
			path.addArc(this.bounds.x,this.bounds.y+this.thickness,this.bounds.width,this.bounds.height,endAngle,startAngle-endAngle);
			path.addLineCoords(start.xCoord,start.yCoord+this.thickness,start.xCoord,start.yCoord);
		}
		path.closeSubpath();
		// A terminal border paint replaces the fill with a blend sized from the path's measure.
		if(null!=borderStyle&&this.borderStyle.paint.isTerminal())
			fill = BorderPainter.blendFill(this.borderStyle.paint,PathMetrics.measurePath(path),0.50F);
		// With no border style the surface is both filled and outlined.
		if(null==borderStyle||this.borderStyle.paint.mode!=0)target.drawPath(null,fill, path);
		if(null==borderStyle||this.borderStyle.layout.isEnabled())
			target.strokePath(p,path);
	}
	/**
	 * Start 300 with arc 90 gives 30.
	 */
	public final float endAngle() {return (this.startAngle + this.arcAngle)%360F;}
	/**
	 * Finalization only sets the flag; paints and edges are freed only by release(true).
	 */
	@Override public final void finalize() {release(false);}
	/**
	 * The shade is -(1 - 0.8 cos angle) * 0.30: angle 0 gives -0.06, 90 gives -0.30 and 180 gives
	 * -0.54.
	 */
	public final EmptyShader makeGradient(double angle,Color2 c2) {
		return new EmptyShader(ColorUtil.shade(c2,-(float)
				((1D-Math.cos(angle * 3.141592653589793D / 180D)*0.80D) *0.30F)));}
	/**
	 * The flag makes any later call do nothing.
	 */
	public final void release(boolean explicit) {if(released)return;if(explicit)
		{this.shape.release();
		this.outlineFill.release();
		this.frontEdge.release(true);
		this.backEdge .release(true);
		}released=true;}

	public final PieSlice[] split(float angle) {
		// The split angle is an ellipse angle. Both pieces are rebuilt from circle angles, so a
		// start of 30 and a cut at 100 give a first sweep of 70.
		if(this.startAngle!=angle&&this.endAngle()!=angle) {
			angle = this.fromEllipseAngle(angle);
			float start = this.fromEllipseAngle(this.startAngle);
			// The first piece keeps only its start face and the second only its end face, so the
			// cut between them draws no face.
			PieSlice first = new PieSlice(this.bounds,this.thickness,start,(angle-start+360F)%360F,this.color,this.gradientType,this.shadeMode);
			first.borderStyle=this.borderStyle;
			first.build(true,false);
			float sweep = this.fromEllipseAngle(this.endAngle())-angle;
			PieSlice second = new PieSlice(this.bounds,this.thickness,angle,sweep,this.color,this.gradientType,this.shadeMode);
			second.borderStyle = this.borderStyle;
			second.build(false,true);
			return new PieSlice[]{first,second};
		}
		// At an end the slice is copied whole with both faces, and borderStyle is shared.
		PieSlice[] result = new app.render.PieSlice[1];
		PieSlice slice = new PieSlice(this.bounds,this.thickness,this.baseAngle,this.sweepAngle,this.color,this.gradientType,this.shadeMode);
		slice.borderStyle=this.borderStyle;result[0] = slice;
		return result;
	}
	/**
	 * At 200 by 100, the circle angle 45 maps to 26.57. fromEllipseAngle maps it back, and both
	 * return values in 0 to 360.
	 */
	public final float toEllipseAngle(float angle) {
		double r = angle*3.141592653589793D/180D;
		float res = (float)(Math.atan2(Math.sin(r)*this.bounds.height,Math.cos(r)*this.bounds.width)*180D/3.141592653589793D);
				 return res<0?res+360:res;}
	public final float fromEllipseAngle(float angle) {
		double r = angle*3.141592653589793D/180D;
		float res = (float)(Math.atan2(Math.sin(r)*this.bounds.width,Math.cos(r)*this.bounds.height)*180D/3.141592653589793D);
				return res<0?res+360:res;}
	/**
	 * x0 and y0 are radii, and z is a circle angle in degrees.
	 */
	public final app.geometry.FloatPoint pointOnEllipse(float x,float y,float x0,float y0,float z)
	{
		final double d0 = (3.141592653589793D*z)/(180D), d1 = Math.cos ( d0 ), d2 = Math
				.sin ( d0 );
		double xcoord,ycoord;
		xcoord  = x + (float)(d1*x0);ycoord=y+(float)(y0*d2);
		return new app.geometry.FloatPoint((float)xcoord,(float)ycoord);}
	
	/**
	 * One rim band between two ellipse angles, with its top end points, in the form drawSurface
	 * takes.
	 */
	public final class ArcSegment{
		public float startAngle,endAngle;
		public FloatPoint startPoint,endPoint;
		public ArcSegment(float startAngle2,float endAngle2,FloatPoint startPnt2,FloatPoint endPnt2) {
			this.startAngle=startAngle2;
			this.endAngle=endAngle2;
			this.startPoint=startPnt2;
			this.endPoint=endPnt2;
		}}
}
