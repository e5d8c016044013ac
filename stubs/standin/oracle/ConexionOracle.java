// Stand-in for the Oracle JDBC driver (part of standin.oracle.Driver): the Connection handed to the
// application. It passes every call on to the H2 connection, after rewriting the SQL text of
// prepareStatement / prepareCall / createStatement (Reescritura) and turning the PL/SQL anonymous
// blocks of prepareCall into a CallableStatement of its own (Bloque).
package standin.oracle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Statement;

class ConexionOracle implements InvocationHandler {

	private final Connection real;

	ConexionOracle(Connection real) {
		this.real = real;
	}

	public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
		String nombre = m.getName();
		if (args != null && args.length > 0 && args[0] instanceof String
				&& ("prepareStatement".equals(nombre) || "prepareCall".equals(nombre))) {
			String sql = (String) args[0];
			if ("prepareCall".equals(nombre) && Bloque.esBloque(sql)) {
				return Proxy.newProxyInstance(ConexionOracle.class.getClassLoader(),
						new Class<?>[] { CallableStatement.class }, new Bloque(real, sql));
			}
			args = args.clone();
			args[0] = Reescritura.reescribe(sql);
		}
		if ("unwrap".equals(nombre) && args != null && ((Class<?>) args[0]).isInstance(real)) {
			return real;
		}
		try {
			Object r = m.invoke(real, args);
			if (r instanceof Statement && "createStatement".equals(nombre)) {
				return Proxy.newProxyInstance(ConexionOracle.class.getClassLoader(), new Class<?>[] { Statement.class },
						new SentenciaOracle((Statement) r));
			}
			return r;
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** Statement de createStatement: reescribe el texto de execute / executeQuery / executeUpdate / addBatch. */
	static class SentenciaOracle implements InvocationHandler {
		private final Statement real;

		SentenciaOracle(Statement real) {
			this.real = real;
		}

		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
			if (args != null && args.length > 0 && args[0] instanceof String
					&& (m.getName().startsWith("execute") || "addBatch".equals(m.getName()))) {
				args = args.clone();
				args[0] = Reescritura.reescribe((String) args[0]);
			}
			try {
				return m.invoke(real, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}
}
