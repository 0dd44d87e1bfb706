// Stand-in for Bukkit's YamlConfiguration: a YAML file read and written by SnakeYAML, with dotted paths as nested sections and defaults behind them.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration{

	private Map<String, Object> data = new LinkedHashMap<String, Object>();
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private boolean copyDefaults;

	public static YamlConfiguration loadConfiguration(File file){
		YamlConfiguration config = new YamlConfiguration();
		if(file.exists()){
			try(Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)){
				// Malformed YAML throws out of this method, unlike Bukkit, which logs the error
				// and returns an empty configuration.
				Map<String, Object> loaded = new Yaml().load(in);
				if(loaded != null){
					config.data = loaded;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return config;
	}

	private Object find(String path){
		Object value = data;
		for(String key : path.split("\\.")){
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}

	private Object get(String path){
		Object value = find(path);
		return value != null ? value : defaults.get(path);
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value){
		String[] keys = path.split("\\.");
		Map<String, Object> section = data;
		for(int i = 0; i < keys.length - 1; i++){
			Object child = section.get(keys[i]);
			if(!(child instanceof Map)){
				child = new LinkedHashMap<String, Object>();
				section.put(keys[i], child);
			}
			section = (Map<String, Object>) child;
		}
		// A null value is stored under its key and saved, unlike Bukkit, where setting null
		// removes the key.
		section.put(keys[keys.length - 1], value);
	}

	public void addDefault(String path, Object value){
		defaults.put(path, value);
	}

	public String getString(String path){
		Object value = get(path);
		return value != null ? value.toString() : null;
	}

	public boolean getBoolean(String path){
		return Boolean.TRUE.equals(get(path));
	}

	public int getInt(String path){
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String path){
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public List<String> getStringList(String path){
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if(value instanceof List){
			for(Object o : (List<?>) value){
				list.add(String.valueOf(o));
			}
		}
		return list;
	}

	public Options options(){
		return new Options();
	}

	public void save(File file) throws IOException{
		if(copyDefaults){
			for(Map.Entry<String, Object> d : defaults.entrySet()){
				if(find(d.getKey()) == null){
					set(d.getKey(), d.getValue());
				}
			}
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)){
			new Yaml(options).dump(data, out);
		}
	}

	public class Options{

		public Options copyDefaults(boolean value){
			copyDefaults = value;
			return this;
		}
	}
}
