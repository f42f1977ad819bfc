package app.render;

/** An ActiveX control of a sheet (SheetData.controls): the r:id of its control part. */
public final class Control {
    public String relationId;
}
