package l3;

/* A job without arguments that returns a value, run on the I/O executor. */
public interface a_2 {
    Object a();
}
