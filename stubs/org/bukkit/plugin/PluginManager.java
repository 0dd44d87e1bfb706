// Stand-in for Bukkit's PluginManager: keeps the listeners' event handlers and calls them in priority order.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map.Entry;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager{

	private final List<Entry<Method, Listener>> handlers = new ArrayList<Entry<Method, Listener>>();

	public void registerEvents(Listener listener, JavaPlugin plugin){
		for(Method m : listener.getClass().getMethods()){
			if(m.isAnnotationPresent(EventHandler.class)){
				handlers.add(new SimpleEntry<Method, Listener>(m, listener));
			}
		}
		handlers.sort(Comparator.comparing(h -> h.getKey().getAnnotation(EventHandler.class).priority()));
	}

	public void callEvent(Object event){
		for(Entry<Method, Listener> h : handlers){
			if(h.getKey().getParameterTypes()[0].isInstance(event)){
				try {
					// A handler that throws aborts the remaining handlers here, unlike Bukkit,
					// which logs the error and goes on.
					h.getKey().invoke(h.getValue(), event);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
