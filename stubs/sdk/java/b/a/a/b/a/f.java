/*
 * Stand-in for the obfuscated image library's display settings (b.a.a.b.a.f, not to be had): the
 * app passes none (null), so it holds nothing.
 */
package b.a.a.b.a;

public class f {
}
