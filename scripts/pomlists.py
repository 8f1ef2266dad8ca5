#!/usr/bin/env python3
"""Writes the pom's Kotlin source list and javac excludes, and the README's table of left-out files, from
$FIXW/excluded.json (scripts/compileset.py)."""
import json,glob,os,re
S=os.environ.get('ROOT','/work/main')+'/src/main/java/'
e=json.load(open(os.environ.get('FIXW','/tmp/fix')+'/excluded.json'))
a=sorted(os.path.relpath(p,S) for p in glob.glob(S+'**/*.*',recursive=True) if p.endswith(('.kt','.java')))
kin=[f for f in a if f.endswith('.kt') and f not in e]
jex=[f for f in a if f.endswith('.java') and f in e]
q=open(os.environ.get('ROOT','/work/main')+'/pom.xml').read()
k='\n'.join('                <sourceDir>${project.basedir}/src/main/java/%s</sourceDir>'%f for f in kin)
j='\n'.join('                <exclude>%s</exclude>'%f for f in jex)
q=re.sub(r'(<!-- BEGIN kotlin sources -->\n).*?(\s*<!-- END kotlin sources -->)',lambda m:m.group(1)+k+m.group(2),q,flags=re.S)
q=re.sub(r'(<!-- BEGIN java excludes -->\n).*?(\s*<!-- END java excludes -->)',lambda m:m.group(1)+j+m.group(2),q,flags=re.S)
open(os.environ.get('ROOT','/work/main')+'/pom.xml','w').write(q)
print(len(kin),'kt in',len(jex),'java out')

e=json.load(open(os.environ.get('FIXW','/tmp/fix')+'/excluded.json'))
def reason(m):
    m=re.sub(r'^\d+: ','',m)
    mm=re.match(r'package (\S+) does not exist',m)
    if mm: return 'needs package `%s` (absent)'%mm.group(1)
    mm=re.match(r'cannot find symbol \[(class|variable|method) (\S+?)(\(.*)?\]$',m)
    if mm: return 'needs %s `%s` (absent)'%({'class':'class','variable':'member','method':'method'}[mm.group(1)],mm.group(2))
    mm=re.match(r"[Uu]nresolved reference '(\S+)'",m)
    if mm: return 'needs `%s` (absent)'%mm.group(1)
    mm=re.match(r'R\.(\w+)\.(\w+) not in res',m)
    if mm: return 'needs resource R.%s.%s (not yet in res/)'%(mm.group(1),mm.group(2))
    mm=re.match(r'uses excluded (\S+)',m)
    if mm: return 'uses `%s`, itself left out'%mm.group(1)
    return m.replace('|','\\|')[:120]
lines=['| file (under src/main/java) | first compile error |','|---|---|']
for f in sorted(e): lines.append('| %s | %s |'%(f,reason(e[f])))
r=open(os.environ.get('ROOT','/work/main')+'/README.md').read()
head=r.split('## Files left out of the build')[0]
txt='''## Files left out of the build

Nothing in the app reaches these files, and each would need more than small mends; "Left out, and why" above
gives the reason for each group, and further:
- `app/login/callback/*`: they need model classes (`Account`, `AccountInfo`) that nothing else has.
- `mvp/adapter/OrderProductAdapter.java`: OrderDialog lists its prices with `ProductItemView`; nothing calls it.
- `com/cynovia/alipay/AliYunUtility.java`: an older copy of `utility/AliYunUtility`, which is in the build.

The pom lists the same files (Java: javac excludes; Kotlin: not among the listed sources); the table gives
each file's first compile error.
'''
open(os.environ.get('ROOT','/work/main')+'/README.md','w').write(head+txt+'\n'+'\n'.join(lines)+'\n')
print(len(e))
