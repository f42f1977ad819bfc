package app.render;

public interface PointFactory {
   Value pointAt(double x, double y);

   Value pointAtIndex(double x, double y, int index);

   Value blank();

   Value origin();
}
