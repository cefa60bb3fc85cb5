#!/usr/bin/env python3
"""Builds the app's question bank and the server stand-in's copy of it from question-bank.txt.

Writes src/main/assets/database/question.db (the schema of QuestionDatabaseHelper, rows stored the
way QuestionDatabaseHelper.saveProblem stores a downloaded question), stubs/server/seed/store/
0501.json, 0502.json, 0503.json (libraries, chapters, problems) and the question pictures under
stubs/server/seed/files/_any/images/exam/. Run from the repository root:
    python3 src/main/questionbank/make_question_db.py
The mock exam (QuestionDatabaseHelper.getExamPaper) draws 250 questions of subject 1 and 300 of
subject 4, so each library's questions are repeated under new ids, in rounds, until it holds that
many."""
import base64, json, os, sqlite3, struct, zlib

ROOT = os.path.abspath(os.path.join(os.path.dirname(__file__), '..', '..', '..'))
SRC = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'question-bank.txt')
DB = os.path.join(ROOT, 'src/main/assets/database/question.db')
STORE = os.path.join(ROOT, 'stubs/server/seed/store')
IMAGES = os.path.join(ROOT, 'stubs/server/seed/files/_any/images/exam')
SCOPE = 'A1,A2,A3,B1,B2,C1,C2,C3'
EXAM_DRAW = {'202': 250, '101401': 300}
TAGS = {1: ' [判断题] ', 2: ' [单选题] ', 3: ' [多选题] '}
PREFIX = {'202': 'K1Q', '101401': 'K4Q'}
STAMP = '2024-04-01 00:00:00'


def png(rgb, shape, size=32):
    """A size x size RGBA PNG: one solid shape on a transparent ground."""
    r, g, b = (int(rgb[i:i + 2], 16) for i in (0, 2, 4))
    rows = b''
    for y in range(size):
        row = b'\0'
        for x in range(size):
            cx, cy = x - size / 2 + 0.5, y - size / 2 + 0.5
            if shape == 'circle':
                inside = cx * cx + cy * cy <= (size / 2 - 1) ** 2
            elif shape == 'triangle':
                inside = y >= 2 and abs(cx) <= (y - 2) / 2
            else:
                inside = 2 <= x < size - 2 and 2 <= y < size - 2
            row += bytes((r, g, b, 255)) if inside else b'\0\0\0\0'
        rows += row

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))


def main():
    version, libraries, chapters, questions, pictures, titles, images = None, [], [], [], {}, [], []
    for line in open(SRC, encoding='utf-8'):
        line = line.rstrip('\n')
        if not line or line.startswith('#'):
            continue
        f = line.split('|')
        if f[0] == 'V':
            version = (int(f[1]), f[2])
        elif f[0] == 'L':
            libraries.append({'id': f[1], 'name': f[2], 'type': int(f[3])})
        elif f[0] == 'C':
            chapters.append({'id': f[1], 'library': f[2], 'name': f[3]})
        elif f[0] == 'P':
            pictures[f[1]] = png(f[2], f[3])
        elif f[0] == 'Q':
            questions.append({'chapter': f[1], 'type': int(f[2]), 'rating': int(f[3]), 'label': f[4], 'title': f[5],
                              'options': f[6].split(';'), 'answer': f[7], 'explain': f[8], 'image': f[9]})
        elif f[0] == 'S':
            titles.append(f[1:7])
        elif f[0] == 'I':
            images.append(f[1:6])
    library_of = {c['id']: c['library'] for c in chapters}

    # the bank: each library's questions in rounds until the mock exam's draw is covered
    bank = []
    for lib in libraries:
        own = [q for q in questions if library_of[q['chapter']] == lib['id']]
        rounds = -(-EXAM_DRAW.get(lib['id'], len(own)) // len(own))
        for _ in range(rounds):
            for q in own:
                bank.append(dict(q, id='%s%04d' % (PREFIX[lib['id']], len([b for b in bank if library_of[b['chapter']] == lib['id']]) + 1)))

    if os.path.exists(DB):
        os.remove(DB)
    db = sqlite3.connect(DB)
    db.executescript('''
CREATE TABLE question_bank (id VARCHAR(36) PRIMARY KEY,library_id VARCHAR(36),subject_id VARCHAR(36),scope VARCHAR(36),
 question VARCHAR(250),option_a VARCHAR(200),option_b VARCHAR(200),option_c VARCHAR(200),option_d VARCHAR(200),KEY INTEGER,
 EXPLAIN VARCHAR(512),skill VARCHAR(512),rating INTEGER,type INTEGER,img_path VARCHAR DEFAULT NULL,ultimedia VARCHAR(255),
 label VARCHAR(255),img_data BLOB);
CREATE TABLE question_library(id VARCHAR(36) PRIMARY KEY ,name VARCHAR(255) NOT NULL ,type INTEGER NOT NULL,DESC VARCHAR(255) NOT NULL,question_num INTEGER NOT NULL);
CREATE TABLE question_subject(id VARCHAR(36),library_id VARCHAR(36) NOT NULL,name VARCHAR(255) NOT NULL,scope VARCHAR(255) NOT NULL,question_num INTEGER NOT NULL);
CREATE TABLE question_answer(id VARCHAR(36) PRIMARY KEY ,option_a_id VARCHAR(36) ,option_b_id VARCHAR(36) ,option_c_id VARCHAR(36) ,option_d_id VARCHAR(36) );
CREATE TABLE traffic_sign_image (id Varchar(36)  DEFAULT NULL,title_id Varchar  DEFAULT NULL,name Varchar,DESC Varchar,status integer,img_data BLOB,image_path Varchar,scope Varchar,PRIMARY KEY(id,title_id));
CREATE TABLE traffic_sign_title (id Varchar(36)  NOT NULL,parent_id Varchar  DEFAULT NULL,level integer,name Varchar,DESC Varchar,status integer,type integer,img_num integer,url Varchar DEFAULT NULL,scope Varchar,PRIMARY KEY(id,parent_id));
CREATE TABLE question_version (version_code INTEGER  NOT NULL,version_name VARCHAR(36) NOT NULL);
CREATE INDEX index_question_bank ON question_bank(subject_id,label);
CREATE INDEX index_subject_scope ON question_subject(scope);
''')
    db.execute('INSERT INTO question_version VALUES (?,?)', version)
    problems = []
    for q in bank:
        key = 0
        for letter in sorted(q['answer']):
            key = key * 10 + 'ABCD'.index(letter) + 1 if q['type'] == 3 else 'ABCD'.index(letter) + 1
        opts = (q['options'] + [None] * 4)[:4]
        path = '/images/exam/%s.png' % q['image'] if q['image'] else None
        db.execute('INSERT INTO question_bank VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)',
                   (q['id'], library_of[q['chapter']], q['chapter'], SCOPE, q['title'] + TAGS[q['type']], *opts, key,
                    q['explain'] or '暂无详解', '暂无技巧', q['rating'], q['type'], path, None, q['label'],
                    pictures[q['image']] if q['image'] else None))
        db.execute('INSERT INTO question_answer VALUES (?,?,?,?,?)',
                   (q['id'], *[q['id'] + l if i < len(q['options']) else None for i, l in enumerate('ABCD')]))
        problems.append({'id': q['id'], 'subject': {'id': q['chapter'], 'library': {'id': library_of[q['chapter']]}},
                         'scope': SCOPE, 'title': q['title'], 'type': q['type'], 'status': 1, 'level': q['rating'],
                         'label': q['label'], 'comment': q['explain'], 'skill': '', 'image': path or '',
                         'answerList': [{'id': q['id'] + 'ABCD'[i], 'name': o, 'orderNo': i + 1,
                                         'setAnswer': 1 if 'ABCD'[i] in q['answer'] else 0} for i, o in enumerate(q['options'])],
                         'createTime': STAMP, 'operateTime': STAMP})
    count = lambda pred: len([q for q in bank if pred(q)])
    for lib in libraries:
        n = count(lambda q: library_of[q['chapter']] == lib['id'])
        db.execute('INSERT INTO question_library VALUES (?,?,?,?,?)', (lib['id'], lib['name'], lib['type'], lib['name'], n))
        lib['problemCount'] = n
    for c in chapters:
        c['problemCount'] = count(lambda q: q['chapter'] == c['id'])
        db.execute('INSERT INTO question_subject VALUES (?,?,?,?,?)', (c['id'], c['library'], c['name'], SCOPE, c['problemCount']))
    for t in titles:
        n = len([i for i in images if i[1] == t[0]])
        db.execute('INSERT INTO traffic_sign_title VALUES (?,?,?,?,?,?,?,?,?,?)', (t[0], t[1], int(t[2]), t[3], t[4], 1, 1, n, t[5] if len(t) > 5 else None, SCOPE))
    for i in images:
        db.execute('INSERT INTO traffic_sign_image VALUES (?,?,?,?,?,?,?,?)',
                   (i[0], i[1], i[2], i[3], 1, pictures[i[4]], '/images/exam/%s.png' % i[4], SCOPE))
    db.commit()
    db.execute('VACUUM')
    db.close()

    def dump(code, rows):
        with open(os.path.join(STORE, code + '.json'), 'w', encoding='utf-8') as out:
            out.write('[\n' + ',\n'.join(json.dumps(r, ensure_ascii=False) for r in rows) + '\n]\n')
    dump('0501', [{'id': l['id'], 'name': l['name'], 'desc': l['name'], 'type': l['type'], 'defaultLibrary': 1,
                   'problemCount': l['problemCount'], 'status': 1} for l in libraries])
    dump('0502', [{'id': c['id'], 'name': c['name'], 'library': {'id': c['library']}, 'scope': SCOPE,
                   'problemCount': c['problemCount']} for c in chapters])
    dump('0503', problems)
    os.makedirs(IMAGES, exist_ok=True)
    for name, data in pictures.items():
        with open(os.path.join(IMAGES, name + '.png.b64'), 'w') as out:
            out.write(base64.encodebytes(data).decode())
    print('question.db: %d questions, %d bytes' % (len(bank), os.path.getsize(DB)))


if __name__ == '__main__':
    main()
