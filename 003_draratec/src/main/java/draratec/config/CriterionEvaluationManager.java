/*
 * Evaluates criterion expressions in one lazily created JavaScript script engine that all the
 * static methods share. Variables are bound as engine-scope globals, either as null placeholders
 * for a configuration's variables or as values read from a result set. eval then runs a criterion
 * string against those bindings.
 */
package draratec.config;

import java.util.List;

import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import persister.MyResultSet;

public class CriterionEvaluationManager {
    
    /**
     * Shared by all calls and created on the first getEngine call.
     */
    private static ScriptEngine engine;

    public static void clearVariableValues() {
        ScriptEngine engine = getEngine();
        
        engine.getBindings(ScriptContext.ENGINE_SCOPE).clear();
    }
    
    public static void generateDummyVariables(ResearchConfigDetails config) {
        ScriptEngine engine = getEngine();
        
        for(Variable v : config.variables) {
            String varName = v.getVarName();
            
            engine.put(varName, null);
        }
    }
    
    public static Object eval(String criterion) throws ScriptException {
        return getEngine().eval(criterion);
    }

    private static ScriptEngine getEngine() {
        if(engine == null) {
            ScriptEngineManager manager = new ScriptEngineManager();
            engine = manager.getEngineByName("js");
        }
        
        return engine;
    }

    public static void putVariableValues(List<Variable> varList, MyResultSet rs) {
        ScriptEngine engine = getEngine();
                   
        // Clearing first drops the bindings from any earlier call, so only the variables in
        // varList stay defined.
        clearVariableValues();
        
        for(Variable v : varList) {
            String varName = v.getVarName();
            
            engine.put(varName, rs.getObject(varName));
        }
    }
    
}
