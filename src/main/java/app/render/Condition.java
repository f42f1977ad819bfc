package app.render;

public interface Condition extends Selection {
   Value apply(Value value);

   Value applyWith(Value value, boolean flag);
}
