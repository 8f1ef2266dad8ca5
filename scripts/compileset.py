#!/usr/bin/env python3
"""Finds the greatest set of src/main/java files that compile together (kotlinc, then javac), the way the pom
compiles them, and writes $FIXW/excluded.json (file -> first error). scripts/pomlists.py then writes the pom's
Kotlin source list and javac excludes and the README's table of left-out files from it.

  mvn -q generate-sources          (aapt's R and the AAR classes in target/)
  cd /usr && python3 /path/scripts/compileset.py && python3 /path/scripts/pomlists.py
Env: ROOT (project dir), RESBUILD (a build dir of scripts/AndroidResources.java), FIXW (work dir).
Run it from a folder outside the project: kotlinc prints paths relative to the current folder."""
import os, re, subprocess, sys, glob, shutil, json
ROOT=os.environ.get('ROOT','/work/main'); SRC=ROOT+'/src/main/java'; W=os.environ.get('FIXW','/tmp/fix'); os.makedirs(W,exist_ok=True)
M2=os.path.expanduser('~/.m2/repository')
kv='2.2.21'
kjars=['/root/.m2/repository/org/jetbrains/annotations/13.0/annotations-13.0.jar',f'{M2}/org/jetbrains/kotlin/kotlin-compiler-embeddable/{kv}/kotlin-compiler-embeddable-{kv}.jar',
 f'{M2}/org/jetbrains/kotlin/kotlin-stdlib/{kv}/kotlin-stdlib-{kv}.jar',
 f'{M2}/org/jetbrains/kotlin/kotlin-script-runtime/{kv}/kotlin-script-runtime-{kv}.jar',
 f'{M2}/org/jetbrains/kotlin/kotlin-daemon-embeddable/{kv}/kotlin-daemon-embeddable-{kv}.jar',
 glob.glob(f'{M2}/org/jetbrains/kotlin/kotlin-reflect/*/kotlin-reflect-*.jar')[0],
 f'{M2}/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar',
 f'{M2}/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar']
RB=os.environ.get('RESBUILD',ROOT+'/target')  # a build dir of scripts/AndroidResources.java: classes/ (AAR classes) + generated-sources/r
cpf=W+'/cp.txt'
if not os.path.exists(cpf):
    subprocess.run(['mvn','-q','-f',ROOT+'/pom.xml','dependency:build-classpath','-Dmdep.outputFile='+cpf,'-Dmdep.includeScope=compile'],check=True)
cp=[p for p in open(cpf).read().strip().split(':') if p.endswith('.jar')]+[RB+'/classes']
stubs=ROOT+'/stubs'; gen=RB+'/generated-sources/r'
allfiles=sorted(os.path.relpath(p,SRC) for p in glob.glob(SRC+'/**/*.*',recursive=True) if p.endswith(('.kt','.java')))
allfiles=[f for f in allfiles if f!='com/syvivel/leisureTime/R.java']
excluded={}  # file -> first error
def stubfiles(ext): return [p for p in glob.glob(stubs+'/**/*'+ext,recursive=True)]
def kotlinc(kts):
    out=W+'/kout'; shutil.rmtree(out,ignore_errors=True); os.makedirs(out)
    args=['-cp',':'.join(cp),'-d',out,'-jvm-target','11','-no-stdlib','-no-reflect','-nowarn',
          '-Xnullability-annotations=@android.annotation:warn','-Xjava-source-roots='+','.join([gen,SRC,stubs])]
    args+= [SRC+'/'+f for f in kts]+stubfiles('.kt')
    open(W+'/kargs','w').write('\n'.join(args))
    r=subprocess.run(['java','-Xmx4g','-cp',':'.join(kjars),'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler','@'+W+'/kargs'],capture_output=True,text=True)
    return r.returncode, r.stdout+r.stderr
def javac(javas):
    out=W+'/jout'; shutil.rmtree(out,ignore_errors=True); os.makedirs(out)
    rs=[SRC+'/'+f for f in javas]+glob.glob(gen+'/**/*.java',recursive=True)+stubfiles('.java')
    open(W+'/jargs','w').write('\n'.join(['-cp',':'.join(cp+[W+'/kout']),'-d',out,'--release','17','-nowarn','-proc:none','-encoding','UTF-8',
        '-XDshould-stop.ifError=FLOW','-Xmaxerrs','100000']+rs))
    r=subprocess.run(['javac','@'+W+'/jargs'],capture_output=True,text=True)
    return r.returncode, r.stdout+r.stderr
errre=re.compile(r'(?:e: file://|^)('+re.escape(SRC)+r'/[^:]+\.(?:kt|java)):(\d+):(?:\d+:)? ?(?:error:)?\s*(.*)(?:\n.*\n.*\n\s*symbol:\s*(.*))?',re.M)
def errs(text):
    d={}
    for m in errre.finditer(text):
        f=os.path.relpath(m.group(1),SRC); d.setdefault(f,f'{m.group(2)}: {m.group(3).strip()}'+(f' [{m.group(4).strip()}]' if m.group(4) else ''))
    return d
it=0
while True:
    it+=1
    kts=[f for f in allfiles if f.endswith('.kt') and f not in excluded]
    rf=open(gen+'/com/syvivel/leisureTime/R.java').read(); have=set(); t=None
    for line in rf.splitlines():
        mm=re.search(r'static final class (\w+)',line)
        if mm: t=mm.group(1); continue
        mm=re.search(r'static final int(?:\[\])? (\w+)',line)
        if mm: have.add(t+'.'+mm.group(1))
    for f in kts:
        src=open(SRC+'/'+f).read()
        if 'leisureTime.R' not in src: continue
        for mm in re.finditer(r'\bR\.(\w+)\.(\w+)',src):
            if mm.group(1)+'.'+mm.group(2) not in have:
                excluded[f]='R.%s.%s not in res'%(mm.group(1),mm.group(2)); break
    kts=[f for f in kts if f not in excluded]
    while True:
        rc,txt=kotlinc(kts); e=errs(txt)
        print(f'[{it}] kotlinc {len(kts)} files rc={rc} errfiles={len(e)}',flush=True)
        if rc==0: break
        if not e: print(txt[-3000:]); sys.exit(1)
        excluded.update(e); kts=[f for f in kts if f not in e]
    # kotlin classes referencing excluded java classes
    exj={f[:-5] for f in excluded if f.endswith('.java')}
    bad={}
    srcmap={}
    for cf in glob.glob(W+'/kout/**/*.class',recursive=True):
        data=open(cf,'rb').read()
        for n in exj:
            if re.search(re.escape(n.encode())+rb'[;$\x00-\x1f]',data) or data.find(b'\x01'+len(n).to_bytes(2,'big')+n.encode())>=0:
                # which kt file? read SourceFile attribute is hard; use Kotlin metadata: map by package + source name
                bad.setdefault(cf,n)
    if bad:
        # map class files to kt sources via 'SourceFile' string presence
        for cf,n in bad.items():
            data=open(cf,'rb').read(); pkg=os.path.dirname(os.path.relpath(cf,W+'/kout'))
            for f in kts:
                if os.path.dirname(f)==pkg and os.path.basename(f).encode() in data:
                    excluded.setdefault(f,'uses excluded '+n.replace('/','.'))
        print(f'[{it}] kotlin->excluded java: {len(bad)} classes',flush=True)
        continue
    javas=[f for f in allfiles if f.endswith('.java') and f not in excluded]
    rc,txt=javac(javas); e=errs(txt)
    print(f'[{it}] javac {len(javas)} files rc={rc} errfiles={len(e)}',flush=True)
    if rc!=0 and not e: print(txt[-3000:]); sys.exit(1)
    if rc==0: break
    excluded.update(e)
json.dump(excluded,open(W+'/excluded.json','w'),indent=0,sort_keys=True)
print('included',len(allfiles)-len(excluded),'excluded',len(excluded))
