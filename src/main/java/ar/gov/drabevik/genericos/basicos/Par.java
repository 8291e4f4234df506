/*
 * Pairs two public, mutable values; equality and hashing use both.
 */
package ar.gov.drabevik.genericos.basicos;

public class Par<T1, T2> {
	public T1 izq;
	public T2 der;

	public Par(T1 izq, T2 der) {
		this.izq = izq;
		this.der = der;
	}

	@Override
	public String toString() {
		return "<" + izq.toString() + ", " + der + '>';
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(Object o) {
		// Matches by class name; element types are unchecked.
		if (o != null && o.getClass().getName().compareTo(this.getClass().getName())==0) {
			Par<T1, T2> p = (Par) o;

			if (this.der.equals(p.der) && this.izq.equals(p.izq)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Summing gives swapped pairs equal hashes, though equals still tells them apart.
		return izq.hashCode() + der.hashCode();
	}
}
