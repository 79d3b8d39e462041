package org.jalvovia.files.servlet;

/**
 * Binds a servlet name to the class that serves it.
 */
public final class ServletMapping
{
	public final String name;
	public final Class servletClass;

	public ServletMapping(String name, Class servletClass)
	{
		this.name = name;
		this.servletClass = servletClass;
	}
}
